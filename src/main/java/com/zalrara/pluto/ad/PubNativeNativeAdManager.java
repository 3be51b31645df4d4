/*
 * Fetches native ads from the PubNative native API and turns the JSON reply into NativeAd objects.
 * loadAd and loadAdList each look up an app token and a zone id for the request's oid. The
 * KoalaThirdSDKAdData maps are checked first and the request's own values second, and the load
 * fails with code 1001 if either value is missing. Both then call requestNativeAd, asking for one
 * ad or for the request's length. requestNativeAd sends the GET on the back handler and reports
 * through an UpdateAdListListener. getResponseAds and populateNativeAd convert each entry in the
 * "ads" array.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.xinmei.adsdk.datacollect.ADData;
import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.ADServer;
import com.xinmei.adsdk.nativeads.AdManager;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.utils.HttpUtil;
import com.xinmei.adsdk.utils.Log;
import com.xinmei.adsdk.utils.NotificationUtil;
import com.xinmei.adsdk.utils.ThreadManager;
import com.xinmei.adsdk.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PubNativeNativeAdManager implements AdManager{

    private NativeAd lastAd = null;
    private Context mContext;
    private final Map<NativeAd,View> mNativeAdViewMap = new HashMap<>();
    Map<NativeAd,ADServer> adServerMap = new HashMap<>();


    public PubNativeNativeAdManager(Context context) {
        this.mContext = context;

    }

    @Override
    public void loadAd(final ADFactory.ADRequestSetting request, final NativeAdListener.RequestAdListener requestAdListener) {

        final String oid = request.getOid();
        final String token;
        // An entry in the static map for this oid takes precedence over the request's token, even
        // when the request also carries one.
        if(KoalaThirdSDKAdData.PN_APP_TOKEN_MAP != null
                && KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.containsKey(oid)){
            token = KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.get(oid);
        }else if(!TextUtils.isEmpty(request.getPnAppToken())){
            token = request.getPnAppToken();
        }else{
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "PubNative native ad load failed without app token.",1001);
            return;
        }
        final String zoneId;
        if(KoalaThirdSDKAdData.PN_ZONE_ID_MAP != null
                && KoalaThirdSDKAdData.PN_ZONE_ID_MAP.containsKey(oid)){
            zoneId = KoalaThirdSDKAdData.PN_ZONE_ID_MAP.get(oid);
        }else if(!TextUtils.isEmpty(request.getPnZoneId())){
            zoneId = request.getPnZoneId();
        }else{
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "PubNative native ad load failed without zone id.",1001);
            return;
        }

        if(Log.isLoggable()){
            Log.d("oid is "+oid+", zone id is "+zoneId);
        }

        // The single-ad path asks for one ad and forwards the first list element. requestNativeAd
        // calls onSuccess only with a non-empty list, so get(0) always has an element.
        requestNativeAd(oid, token, zoneId, 1, new NativeAdListener.UpdateAdListListener() {
            @Override
            public void onSuccess(String success, List<NativeAd> nativeAdList) {
                NativeAd nativeAd = nativeAdList.get(0);
                KoalaNotification.notifyAdLoaded(requestAdListener, nativeAd);
            }

            @Override
            public void onFailure(String errorInfo, int errorCode) {
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "PubNative native ad load failed.",1001);
            }
        });
    }

    @Override
    public void loadAdList(final ADFactory.ADRequestSetting request, final NativeAdListener.RequestAdListListener requestAdListListener) {

        final String oid = request.getOid();
        final String token;
        if(KoalaThirdSDKAdData.PN_APP_TOKEN_MAP != null
                && KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.containsKey(oid)){
            token = KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.get(oid);
        }else if(!TextUtils.isEmpty(request.getPnAppToken())){
            token = request.getPnAppToken();
        }else{
            NotificationUtil.notifyAdListFailedtoLoad(requestAdListListener, "PubNative native ad list load failed without app token.",1001);
            return;
        }
        final String zoneId;
        if(KoalaThirdSDKAdData.PN_ZONE_ID_MAP != null
                && KoalaThirdSDKAdData.PN_ZONE_ID_MAP.containsKey(oid)){
            zoneId = KoalaThirdSDKAdData.PN_ZONE_ID_MAP.get(oid);
        }else if(!TextUtils.isEmpty(request.getPnZoneId())){
            zoneId = request.getPnZoneId();
        }else{
            NotificationUtil.notifyAdListFailedtoLoad(requestAdListListener, "PubNative native ad list load failed without zone id.",1001);
            return;
        }

        // A length of zero or less falls back to 1, while for example a length of 5 sends
        // adcount=5. The listener receives whatever list parsing produced, which can hold fewer
        // ads than requested because ads that cannot be read are dropped.
        int adCnt = 1;
        if(request.getLength() > 0) {
            adCnt = request.getLength();
        }

        requestNativeAd(oid, token, zoneId, adCnt, new NativeAdListener.UpdateAdListListener() {
            @Override
            public void onSuccess(String success, List<NativeAd> nativeAdList) {
                NotificationUtil.notifyAdListLoaded(requestAdListListener, nativeAdList);
            }

            @Override
            public void onFailure(String errorInfo, int errorCode) {
                NotificationUtil.notifyAdListFailedtoLoad(requestAdListListener, "PubNative native ad list load failed.",1001);
            }
        });
    }


    /**
     * The lock covers only posting the runnable. The request and parsing run later on the back
     * handler thread, so the lock does not serialize them.
     */
    public synchronized void requestNativeAd(final String oid, final String token, final String zoneId, final int adCnt, final NativeAdListener.UpdateAdListListener updateAdListListener) {
        ThreadManager.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
            String url = "https://api.pubnative.net/api/v3/native";
            String model = Util.getManufacturerName();
            String osVer = Util.getOsVersion(mContext);
            String gid = Util.getGaid(mContext);
            // Token, zone id, device values and count are concatenated into the query string as
            // they are, and dnt and al are fixed values.
            String content = "apptoken=" + token + "&os=android&devicemodel=" + model +
                    "&osver=" + osVer + "&dnt=1&zoneid=" + zoneId + "&al=m&gid=" + gid +
                    "&adcount=" + adCnt;
            String resp = HttpUtil.sendGet(url, content);
            // Any exception, including a response that is not valid JSON, ends in the catch block
            // and becomes a failure with code 1001.
            try {
                JSONObject jobj = new JSONObject(resp);
                String status = getResponseStatus(jobj);
                // The status must be exactly "ok". A missing "status" comes back from optString as
                // an empty string and is treated as failure.
                if("ok".equals(status)){
                    ArrayList<NativeAd> adList = getResponseAds(oid,jobj);
                    // An "ok" reply with no readable ads is also reported as failure, so listeners
                    // never receive an empty list.
                    if(adList!=null && adList.size()>0){
                        updateAdListListener.onSuccess("request PubNative native ad succeed", adList);
                    }else{
                        updateAdListListener.onFailure("request PubNative native ad failed", 1001);
                    }
                }else{
                    updateAdListListener.onFailure("request PubNative native ad failed", 1001);
                }

            }catch (Exception e) {
                if(Log.isLoggable()) {
                   Log.e(ADData.errorStackToString(e));
                }
                updateAdListListener.onFailure("request PubNative native ad failed", 1001);
            }

            }
        });
    }


    private String getResponseStatus(JSONObject jobj){
        return jobj.optString("status");
    }

    /**
     * Returns null when the "ads" array is missing or malformed, so the caller treats the whole
     * response as failed rather than partial. Ads that cannot be read are left out.
     */
    private ArrayList<NativeAd> getResponseAds(String oid, JSONObject jobj){
        ArrayList<NativeAd> adList = null;
        try {
            // The list starts out non-null, so an "ads" array that is present but empty returns an
            // empty list rather than null.
            adList = new ArrayList<>();
            JSONArray array = jobj.optJSONArray("ads");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // populateNativeAd returns null for an entry it cannot read, and that entry is
                // skipped while the rest are kept.
                NativeAd ad = populateNativeAd(oid,obj);
                if(ad != null){
                    adList.add(ad);
                }
            }
        }catch (Exception e) {
            if(Log.isLoggable()) {
                Log.e(ADData.errorStackToString(e));
            }
            adList = null;
        }

        return adList;
    }


    private NativeAd populateNativeAd(String oid, JSONObject jobj) {
        NativeAd ad = null;
        try {

            // Fields are set only for non-empty values. A missing "assets" or "beacons" array, or
            // a known asset or beacon type without a "data" object, throws a NullPointerException,
            // and the catch below then discards the whole ad.
            ad = new NativeAd();

            String url = jobj.optString("link");
            if(!TextUtils.isEmpty(url)){
                ad.setAdUrl(url);
            }

            JSONArray array = jobj.optJSONArray("assets");
            for (int i=0; i<array.length();i++){
                JSONObject asset = array.getJSONObject(i);
                String type = asset.optString("type");
                JSONObject data = asset.optJSONObject("data");
                // Asset types other than the six listed are ignored.
                if("icon".equals(type)){
                    String icon = data.optString("url");
                    if(!TextUtils.isEmpty(icon)){
                        ad.setIcon(icon);
                    }
                }else if("banner".equals(type)){
                    String banner = data.optString("url");
                    if(!TextUtils.isEmpty(banner)){
                        Map<String,String> creative = new HashMap<>();
                        // The banner is stored under the "1200x628" creative key, which is the
                        // same key the debug log reads back.
                        creative.put("1200x628",banner);
                        ad.setCreatives(creative);
                    }
                }else if("title".equals(type)){
                    String title = data.optString("text");
                    if(!TextUtils.isEmpty(title)){
                        ad.setTitle(title);
                    }
                }else if("description".equals(type)){
                    String description = data.optString("text");
                    if(!TextUtils.isEmpty(description)){
                        ad.setDescription(description);
                    }
                }else if("rating".equals(type)){
                    // optString turns a numeric rating into its text, so a number 4.5 becomes
                    // "4.5".
                    String rating = data.optString("number");
                    if(!TextUtils.isEmpty(rating)){
                        ad.setRate(rating);
                    }
                }else if("cta".equals(type)){
                    String cta = data.optString("text");
                    if(!TextUtils.isEmpty(cta)){
                        ad.setCallToAction(cta);
                    }
                }
            }

            JSONArray beaconsArray = jobj.optJSONArray("beacons");
            List<String> impressionUrls = new ArrayList<>();
            List<String> clickUrls = new ArrayList<>();
            // Every non-empty impression and click URL is collected in array order, and beacons of
            // other types are ignored.
            for (int i=0; i<beaconsArray.length();i++){
                JSONObject beaconObj = beaconsArray.getJSONObject(i);
                String type = beaconObj.optString("type");
                JSONObject data = beaconObj.optJSONObject("data");
                if("impression".equals(type)){
                    String impressionUrl = data.optString("url");
                    if(!TextUtils.isEmpty(impressionUrl)){
                        impressionUrls.add(impressionUrl);
                    }
                }else if("click".equals(type)){
                    String clickUrl = data.optString("url");
                    if(!TextUtils.isEmpty(clickUrl)){
                        clickUrls.add(clickUrl);
                    }
                }
            }

            ad.setImpressionUrls(impressionUrls);
            ad.setClickUrls(clickUrls);

            ad.setOid(oid);

            // The ad is tagged "PN" both in the custom map and as its strategy name.
            Map<String,String> custome = new HashMap<>();
            custome.put("strategy","PN");
            ad.setStrategyName("PN");
            ad.setCustome(custome);
            ad.setAdClickType("DEFAULT");

            if(Log.isLoggable()) {
                String str = "";
                str += "title > " + ad.getTitle();
                str += "\ndescription > " + ad.getDescription();
                str += "\ncallToAction > " + ad.getCallToAction();
                str += "\nrate > " + ad.getRate();
                str += "\nicon > " + ad.getIcon();
                str += "\ncreative > " + ad.getCreatives().get("1200x628");
                str += "\nimpressionUrls > " + ad.getImpressionUrls().toString();
                str += "\nadUrl > " + ad.getAdUrl();

                Log.d(str);
            }

        } catch (Exception e) {
            if(Log.isLoggable()) {
                Log.e(ADData.errorStackToString(e));
            }
            // Any failure throws away the partly filled ad, so the caller gets either a complete
            // ad or null.
            ad = null;
        }
        return ad;
    }


}
