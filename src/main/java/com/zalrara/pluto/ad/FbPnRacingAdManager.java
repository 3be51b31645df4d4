/*
 * Races two native ad loads for one request and reports a single result to the caller. loadAd
 * hands off to loadRacingAd, which puts pending RacingAd entries into the static AD_STATUS_MAP and
 * starts an FbNativeAdManager load and a PubNativeNativeAdManager load. Their callbacks set each
 * entry's status, where 0 is pending, 1 is loaded and 2 is failed. A task posted to the normal
 * handler then polls both statuses until it finds a winner, sees both fail, or an 8000 ms timeout
 * fires. The delivered ad is recorded in AD_MANAGER_MAP together with the manager that loaded it.
 */
package com.zalrara.pluto.ad;

import android.content.Context;

import com.zalrara.pluto.util.KoalaNotification;
import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.AdManager;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.utils.Log;
import com.xinmei.adsdk.utils.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FbPnRacingAdManager implements AdManager{

    private Context mContext;
    /**
     * Shared by every instance and keyed by "RACING_FB_" or "RACING_PN_" plus the oid, so a later
     * request with the same oid replaces the entries of an earlier one. The synchronized wrapper
     * is there because the load callbacks and the polling task both read and write the map.
     */
    private static Map<String,RacingAd> AD_STATUS_MAP = Collections.synchronizedMap(new HashMap<String ,RacingAd>());
    /**
     * Volatile so that the polling loop sees the write made by the timeout runnable, which runs on
     * the data handler.
     */
    private volatile boolean isAdLoadTimeout = false;


    /**
     * Static record of which manager produced each ad that was handed to a caller.
     */
    private static Map<NativeAd, AdManager> AD_MANAGER_MAP = Collections.synchronizedMap(new HashMap<NativeAd, AdManager>());

    public FbPnRacingAdManager(Context context){
        mContext = context;
    }

    /**
     * Holds one contender's state, with adStatus 0 for pending, 1 for loaded and 2 for failed. The
     * status is volatile because the polling loop reads it while the load callbacks write it.
     */
    class RacingAd {

        volatile int adStatus;
        NativeAd nativeAd;

        RacingAd(int status){
            adStatus = status;
        }

        public int getAdStatus() {
            return adStatus;
        }

        public void setAdStatus(int adStatus) {
            this.adStatus = adStatus;
        }

        public NativeAd getNativeAd() {
            return nativeAd;
        }

        public void setNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }
    }

    private boolean isAdLoadTimeout(){
        return isAdLoadTimeout;
    }

    private void setAdLoadTimeout(boolean b){
        isAdLoadTimeout = b;
    }

    @Override
    public void loadAd(ADFactory.ADRequestSetting request, final NativeAdListener.RequestAdListener requestAdListener) {
        loadRacingAd(request,requestAdListener);
    }

    @Override
    public void loadAdList(ADFactory.ADRequestSetting request, NativeAdListener.RequestAdListListener listAdListener) {
        // ad lists are not supported by the racing strategy
    }


    private void loadRacingAd(final ADFactory.ADRequestSetting request, final NativeAdListener.RequestAdListener requestAdListener){

        final String fbKey = "RACING_FB_"+request.getOid();
        final String pnKey = "RACING_PN_"+request.getOid();

        // Both entries must exist before either load starts, because the callbacks call get(key)
        // and dereference the result directly.
        AD_STATUS_MAP.put(fbKey,new RacingAd(0));
        AD_STATUS_MAP.put(pnKey,new RacingAd(0));

        final FbNativeAdManager fbAdManager = new FbNativeAdManager(mContext);
        fbAdManager.loadAd(request, new NativeAdListener.RequestAdListener() {
            @Override
            public void onSuccess(NativeAd nativeAd) {
                if(Log.isLoggable()) {
                    Log.d("facebook ad load succeed > " + nativeAd.getTitle());
                }
                // The ad is stored before the status becomes 1, so by the time the loop sees 1 the
                // ad it reads is already set.
                AD_STATUS_MAP.get(fbKey).setNativeAd(nativeAd);
                AD_STATUS_MAP.get(fbKey).setAdStatus(1);
            }

            @Override
            public void onFailure(String reason, int errorCode) {

                if(Log.isLoggable()) {
                    Log.d("facebook ad load failed > " + reason);
                }
                AD_STATUS_MAP.get(fbKey).setAdStatus(2);
            }
        });

        final PubNativeNativeAdManager pnAdManager = new PubNativeNativeAdManager(mContext);
        pnAdManager.loadAd(request, new NativeAdListener.RequestAdListener() {
            @Override
            public void onSuccess(NativeAd nativeAd) {
                if(Log.isLoggable()) {
                    Log.d("PubNative ad load succeed > " + nativeAd.getTitle());
                }
                AD_STATUS_MAP.get(pnKey).setNativeAd(nativeAd);
                AD_STATUS_MAP.get(pnKey).setAdStatus(1);
            }

            @Override
            public void onFailure(String reason, int errorCode) {
                if(Log.isLoggable()) {
                    Log.d("PubNative ad load failed > " + reason);
                }
                AD_STATUS_MAP.get(pnKey).setAdStatus(2);
            }
        });

        // Polling runs on the normal handler, so loadAd returns right away and the caller hears
        // the result only through requestAdListener.
        ThreadManager.getNormalHandler().post(new Runnable() {
            @Override
            public void run() {

                final Runnable timeout = new Runnable() {
                    @Override
                    public void run() {
                        setAdLoadTimeout(true);
                        KoalaNotification.notifyAdLoadFailed(requestAdListener,"load racing ad timeout",1001);
                    }
                };
                // The flag is cleared before the timer is armed, so a true value left by an
                // earlier timeout on this instance cannot end the new loop at once.
                setAdLoadTimeout(false);
                // Each exit path below removes this callback; if the timeout fires first, the loop
                // ends without sending a second notification.
                ThreadManager.getDataHandler().postDelayed(timeout,8000);

                // facebook wins when loaded; PubNative is used only after facebook has failed
                while(!isAdLoadTimeout()) {
                    // The Fb ad wins whenever it loads, even if the PubNative ad loaded first. For
                    // example, if PubNative succeeds at 1 s and Fb at 3 s, the Fb ad is delivered;
                    // if Fb fails at 2 s while PubNative is still 0, the loop keeps waiting.
                    if(AD_STATUS_MAP.get(fbKey).getAdStatus() == 1) {
                        AD_MANAGER_MAP.put(AD_STATUS_MAP.get(fbKey).getNativeAd(),fbAdManager);
                        KoalaNotification.notifyAdLoaded(requestAdListener, AD_STATUS_MAP.get(fbKey).getNativeAd());
                        ThreadManager.getDataHandler().removeCallbacks(timeout);
                        break;
                    }else if(AD_STATUS_MAP.get(fbKey).getAdStatus() == 2
                            &&  AD_STATUS_MAP.get(pnKey).getAdStatus() == 1){
                        AD_MANAGER_MAP.put(AD_STATUS_MAP.get(pnKey).getNativeAd(),pnAdManager);
                        KoalaNotification.notifyAdLoaded(requestAdListener, AD_STATUS_MAP.get(pnKey).getNativeAd());
                        ThreadManager.getDataHandler().removeCallbacks(timeout);
                        break;
                    }else if(AD_STATUS_MAP.get(fbKey).getAdStatus() == 2
                            &&  AD_STATUS_MAP.get(pnKey).getAdStatus() == 2){
                        // Reached only when both loads reported failure before the timeout; the
                        // caller gets error 1001.
                        KoalaNotification.notifyAdLoadFailed(requestAdListener,"load racing ad failed",1001);
                        ThreadManager.getDataHandler().removeCallbacks(timeout);
                        break;
                    }
                }

            }
        });

    }

}
