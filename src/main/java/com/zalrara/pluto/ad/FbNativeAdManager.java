package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.zalrara.pluto.util.KoalaNotification;
import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.AdManager;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a Facebook native ad with the request's placement id and hands it on as a NativeAd tagged
 * with strategy "FB".
 */
public class FbNativeAdManager implements AdManager {

    private Context mContext;

    public FbNativeAdManager(Context context) {
        mContext = context;
    }

    @Override
    public void loadAd(final ADFactory.ADRequestSetting request, final NativeAdListener.RequestAdListener requestAdListener) {
        String placementId = request.getFbPlacementId();
        // Fails with code 1001 before any Facebook ad is created. The listener hears of it on the
        // main thread.
        if (TextUtils.isEmpty(placementId)) {
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "Facebook native ad load failed without placement id.", 1001);
            return;
        }
        final com.facebook.ads.NativeAd fbAd = new com.facebook.ads.NativeAd(mContext, placementId);
        fbAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Facebook's error message and code are passed on unchanged.
                KoalaNotification.notifyAdLoadFailed(requestAdListener, adError.getErrorMessage(), adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The oid comes from the request, so the result can be matched to it.
                KoalaNotification.notifyAdLoaded(requestAdListener, toNativeAd(request.getOid(), fbAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The listener is set before loading, so no callback can be missed.
        fbAd.loadAd();
    }

    @Override
    public void loadAdList(ADFactory.ADRequestSetting request, NativeAdListener.RequestAdListListener listAdListener) {
        // Facebook ads are loaded one at a time
    }

    private static NativeAd toNativeAd(String oid, com.facebook.ads.NativeAd fbAd) {
        NativeAd ad = new NativeAd();
        ad.setOid(oid);
        ad.setTitle(fbAd.getAdTitle());
        ad.setDescription(fbAd.getAdBody());
        ad.setCallToAction(fbAd.getAdCallToAction());
        // Icon and cover may be absent. Then there is no icon, and the creatives map is empty.
        if (fbAd.getAdIcon() != null) {
            ad.setIcon(fbAd.getAdIcon().getUrl());
        }
        Map<String, String> creative = new HashMap<>();
        if (fbAd.getAdCoverImage() != null) {
            creative.put("1200x628", fbAd.getAdCoverImage().getUrl());
        }
        ad.setCreatives(creative);
        // Empty lists rather than null.
        ad.setImpressionUrls(new ArrayList<String>());
        ad.setClickUrls(new ArrayList<String>());
        ad.setStrategyName("FB");
        ad.setCustome(Collections.singletonMap("strategy", "FB"));
        ad.setAdClickType("DEFAULT");
        return ad;
    }
}
