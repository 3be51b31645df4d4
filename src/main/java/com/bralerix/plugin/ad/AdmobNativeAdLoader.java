/*
 * Loads one AdMob native ad into a lazily created singleton and hands it to later display code.
 * The static loadAd reads a unit id from string resources. If the id is empty, it goes straight to
 * the splash interstitial through AdManager; otherwise the instance sends one AdLoader request
 * that accepts both the app-install and the content format. Whichever format arrives is stored in
 * mNativeAd before the caller's listener is told, and a load failure falls back to the splash
 * interstitial. showAd and showBrandAd start an activity only when an ad is stored, and wrapAdView
 * binds an ad's assets into a given layout inside the matching AdMob ad view.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ResUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.smartcross.app.R;

public class AdmobNativeAdLoader {

    /**
     * Holds the most recently loaded ad of either format. It is replaced on every successful load
     * and is not cleared anywhere in this class, so showAd and showBrandAd see it until the next
     * load overwrites it.
     */
    private com.google.android.gms.ads.formats.NativeAd mNativeAd;

    /**
     * Created on the first getInstance call; every caller shares this instance and therefore the
     * same stored ad.
     */
    private static AdmobNativeAdLoader sAdmobNativeAdLoader;
    private AdLoader.Builder mBuilder;

    /**
     * A null listener is replaced with an empty SimpleAdListener, so the callbacks below can call
     * it without null checks.
     */
    public static void loadAd(final SimpleAdListener listener) {
        SimpleAdListener tmp = listener;
        if (tmp == null) {
            tmp = new SimpleAdListener();
        }
        // The unit id is the string resource named banner_ad_unit_id. An empty or missing value
        // skips the native request entirely and loads the splash interstitial with the same
        // listener.
        String admobUnitId = getAdUnitId("banner_ad_unit_id");
        if (TextUtils.isEmpty(admobUnitId)) {
            AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), tmp);
        } else {
            getInstance().loadAd(App.getContext(), admobUnitId, tmp);
        }
    }

    /**
     * Looks the key up as a string resource name. A null or empty key returns null without
     * touching resources, and callers treat that the same as an empty resource value.
     */
    public static String getAdUnitId(String key) {
        return TextUtils.isEmpty(key) ? null : ResUtils.getString(App.getContext(), key);
    }

    /**
     * An empty unit id makes this a no-op: no request is sent and the listener is never called, so
     * a caller waiting on it gets no callback.
     */
    public void loadAd(Context context, String unitId, final SimpleAdListener listener) {
        if (!TextUtils.isEmpty(unitId)) {
            // Both format callbacks write the same field, so whichever format the server returns
            // becomes the ad that getNativeAd returns.
            mBuilder = loadAdmobNativeAd(context, unitId, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    // mNativeAd is set before the listener is told, so a listener that calls
                    // showAd at once shows this ad.
                    mNativeAd = appInstallAd;
                    listener.onAdLoaded();
                }
            }, new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    mNativeAd = contentAd;
                    listener.onAdLoaded();
                }
            }, new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    listener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Fall back to the splash interstitial when no native ad is available
                    AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), listener);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                // Opening the ad is reported to the caller as a click, because the caller's
                // listener receives onAdClicked here.
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    listener.onAdClicked();
                }
            });
        }
    }

    /**
     * Lazy creation with a plain null check; the first caller creates the instance and later
     * callers reuse it.
     */
    public static AdmobNativeAdLoader getInstance() {
        if (sAdmobNativeAdLoader == null) {
            sAdmobNativeAdLoader = new AdmobNativeAdLoader();
        }
        return sAdmobNativeAdLoader;
    }

    public com.google.android.gms.ads.formats.NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Sends the request right away, asking for both native formats in one call, with a single
     * image per ad and video that starts muted. The builder is returned after the load has already
     * been started.
     */
    public static AdLoader.Builder loadAdmobNativeAd(Context context, String posId,
                                            NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener,
                                            NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener,
                                            com.google.android.gms.ads.AdListener listener) {

        AdLoader.Builder builder = new AdLoader.Builder(context, posId);
        if (builder != null) {
            builder.forAppInstallAd(appInstallAdLoadedListener)
                    .forContentAd(contentAdLoadedListener)
                    .withAdListener(listener)
                    .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                            .setRequestMultipleImages(false)
                            .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                            .setAdChoicesPlacement(3)
                            .build())
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
        return builder;
    }


    /**
     * Picks the AdMob container that matches the ad's runtime type, then binds headline, icon or
     * logo, call to action, body and the first image into views found by id in the layout. Any
     * other object type returns null. Any exception is caught and printed, so a failure part-way
     * through also returns null.
     */
    public static View wrapAdView(Context context, final Object ad, View layout) {
        View adView = null;
        try {
            // Makes the layout fill the ad view it is about to be added to.
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (ad instanceof NativeAppInstallAd) {
                final NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(context);
                nativeAppInstallAdView.addView(layout);
                TextView headline = (TextView) layout.findViewById(R.id.nativeAdTitle);
                headline.setText(((NativeAppInstallAd) ad).getHeadline());
                ImageView icon = (ImageView) layout.findViewById(R.id.nativeAdIcon);
                com.google.android.gms.ads.formats.NativeAd.Image image = ((NativeAppInstallAd) ad).getIcon();
                // The icon and image views may be absent from the layout, but the headline,
                // call-to-action and body views are used without checks. A layout that lacks one
                // of those ends in the catch and a null result.
                if (image != null && icon != null) {
                    icon.setImageDrawable(image.getDrawable());
                }
                TextView callToAction = (TextView) layout.findViewById(R.id.nativeAdCallToAction);
                callToAction.setText(((NativeAppInstallAd) ad).getCallToAction());

                TextView nativeAdBody = (TextView) layout.findViewById(com.ikeyboard.theme.pink.gold.kitty.R.id.nativeAdBody);
                nativeAdBody.setText(((NativeAppInstallAd) ad).getBody());
                ImageView imageView = (ImageView) layout.findViewById(com.ikeyboard.theme.pink.gold.kitty.R.id.nativeAdImg);

                // Only the first image is shown, which matches the single-image option set on the
                // request.
                if (((NativeAppInstallAd) ad).getImages() != null &&
                        !((NativeAppInstallAd) ad).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());
                }

                nativeAppInstallAdView.setHeadlineView(headline);
                nativeAppInstallAdView.setIconView(icon);
                nativeAppInstallAdView.setImageView(imageView);
                nativeAppInstallAdView.setCallToActionView(callToAction);
                nativeAppInstallAdView.setBodyView(nativeAdBody);

                com.google.android.gms.ads.formats.MediaView mediaView = (MediaView) layout.findViewById(com.ikeyboard.theme.pink.gold.kitty.R.id.nativeAdMedia);
                // The media view is set only for video ads.
                if (mediaView != null && ((NativeAppInstallAd) ad).getVideoController().hasVideoContent()) {
                    nativeAppInstallAdView.setMediaView(mediaView);
                }
                // setNativeAd is posted to the view's message queue, so it runs after every asset
                // view above has been registered on this container.
                nativeAppInstallAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeAppInstallAdView.setNativeAd((NativeAppInstallAd) ad);
                    }
                });

                adView = nativeAppInstallAdView;

            } else if (ad instanceof NativeContentAd) {
                // Same binding as the app-install branch, except that the logo fills the icon view
                // and no media view is set.
                final NativeContentAdView nativeContentAdView = new NativeContentAdView(context);
                nativeContentAdView.addView(layout);
                TextView headline = (TextView) layout.findViewById(R.id.nativeAdTitle);
                headline.setText(((NativeContentAd) ad).getHeadline());
                ImageView icon = (ImageView) layout.findViewById(R.id.nativeAdIcon);
                com.google.android.gms.ads.formats.NativeAd.Image image = ((NativeContentAd) ad).getLogo();
                if (image != null && icon != null) {
                    icon.setImageDrawable(image.getDrawable());
                }
                TextView callToAction = (TextView) layout.findViewById(R.id.nativeAdCallToAction);
                callToAction.setText(((NativeContentAd) ad).getCallToAction());

                TextView nativeAdBody = (TextView) layout.findViewById(com.ikeyboard.theme.pink.gold.kitty.R.id.nativeAdBody);
                nativeAdBody.setText(((NativeContentAd) ad).getBody());
                ImageView imageView = (ImageView) layout.findViewById(com.ikeyboard.theme.pink.gold.kitty.R.id.nativeAdImg);

                if (((NativeContentAd) ad).getImages() != null &&
                        !((NativeContentAd) ad).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
                }

                nativeContentAdView.setHeadlineView(headline);
                nativeContentAdView.setLogoView(icon);
                nativeContentAdView.setImageView(imageView);
                nativeContentAdView.setCallToActionView(callToAction);
                nativeContentAdView.setBodyView(nativeAdBody);
                nativeContentAdView.setImageView(imageView);

                nativeContentAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeContentAdView.setNativeAd((NativeContentAd) ad);
                    }
                });
                adView = nativeContentAdView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adView;
    }

    /**
     * Returns true only when an ad is stored, after starting AdmobInterstitialActivity. The
     * new-task flag is required when the context is not an Activity, for example the application
     * context.
     */
    public static boolean showAd(Context context) {
        boolean hasShown = false;
        if (getInstance().getNativeAd() != null) {
            hasShown = true;
            Intent intent = new Intent(context, AdmobInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return hasShown;
    }

    /**
     * Same stored-ad check as showAd, but it starts the brand interstitial activity instead.
     */
    public static boolean showBrandAd(Context context) {
        boolean hasShown = false;
        if (getInstance().getNativeAd() != null) {
            hasShown = true;
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return hasShown;
    }
}
