/*
 * Loads, caches, shows and releases AdMob native and interstitial ads keyed by ad unit id, through
 * a lazily created singleton. Loaded ads go into static ConcurrentHashMaps, so every caller shares
 * one cache entry per unit id. loadAdmobNativeAd fills the AdMob native map, which
 * getAdmobNativeAd reads. getLoadAdmobInterstitialAd fills the interstitial map, which
 * showAdmobInterstitialAd and requestNewInterstitial then use. Progress reaches callers through
 * AdLoadCallBack, wrapAdView binds a loaded native ad into an inflated layout, and releaseNativeAd
 * destroys and removes cached native ads for a unit id.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.LOG;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.utils.AnimationUtils;

import java.util.concurrent.ConcurrentHashMap;

public class AdController {

    /**
     * Initialization-on-demand holder: the JVM creates the instance on the first getInstance call
     * and runs class initialization once, so no explicit locking is needed.
     */
    private static class SingletonHolder {
        private static final AdController instance = new AdController();
    }

    /**
     * Cache of com.facebook.ads native ads keyed by unit id; within this class it is only read and
     * cleared, by releaseNativeAd.
     */
    private static ConcurrentHashMap<String, NativeAd> sNativeAdHashMap = new ConcurrentHashMap<>();
    /**
     * AdMob native ads keyed by ad unit id; a later successful load for the same id replaces the
     * earlier entry, and releaseNativeAd destroys and removes it.
     */
    private static ConcurrentHashMap<String, com.google.android.gms.ads.formats.NativeAd> sAdmobNativeAdHashMap = new ConcurrentHashMap<>();
    /**
     * Interstitial instances keyed by ad unit id; an entry appears only after its first successful
     * load and is then reused by requestNewInterstitial for later loads.
     */
    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap<>();

    private boolean isUseAnimationLayout = false;

    public static AdController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Progress callbacks for a load. AdFailed also fires synchronously when arguments are rejected
     * up front. AdStart and AdClosed are invoked only from the interstitial path in this class.
     * AdLoaded receives the loaded object, which is a NativeAppInstallAd, a NativeContentAd or an
     * InterstitialAd.
     */
    public interface AdLoadCallBack {
        void AdStart();

        void AdFailed(String errorMessage);

        void AdLoaded(Object obj);

        void AdClosed();
    }

    /**
     * Requests one AdMob native ad that may come back as either an app-install ad or a content ad;
     * whichever arrives is cached under the unit id and handed to the callback. With reload true,
     * each recorded impression starts another load for the same id with a null callback. The next
     * ad then quietly replaces the cached one and is returned by the next getAdmobNativeAd call.
     */
    public void loadAdmobNativeAd(final Context context, final String source, final String admob_ad_unit_id,
                                  final AdLoadCallBack callBack, final boolean reload) {
        // A null context, an empty unit id or the SHOW_AD switch turned off ends here with
        // AdFailed and no network request.
        if (context == null || TextUtils.isEmpty(admob_ad_unit_id) || !BuildConfig.SHOW_AD) {
            if (callBack != null) {
                callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, appInstallAd);
                        if (callBack != null) {
                            callBack.AdLoaded(appInstallAd);
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, contentAd);
                        if (callBack != null) {
                            callBack.AdLoaded(contentAd);
                        }
                    }
                });

        // SimpleAdmobAdListener receives the source label; each override calls super first, so the
        // base listener's handling runs before the callback is notified.
        builder.withAdListener(new SimpleAdmobAdListener(source) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (reload) {
                    loadAdmobNativeAd(context, source, admob_ad_unit_id, null, reload);
                }
            }
        });

        // Methods in the NativeAdOptions.Builder class can be
        // used here to specify individual options settings.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build())
                .setAdChoicesPlacement(3)
                .build();

        builder.withNativeAdOptions(adOptions).build();
        // Passing false means the request registers no test device.
        loadAdMobAd(builder, false);
    }

    /**
     * Builds an AdLoader from the prepared builder and starts a single load; with testMode true,
     * the request registers one fixed test device id. It returns true unconditionally, because
     * load failures arrive later through the builder's ad listener rather than through this return
     * value.
     */
    public boolean loadAdMobAd(AdLoader.Builder builder, boolean testMode) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // 测试机运行广告
        if (testMode) {
            adRequestBuilder.addTestDevice("B7745726C16EE042DF913A53A235FAF5");
        }

        builder.build()
                .loadAd(adRequestBuilder
                        .build());
        return true;
    }

    /**
     * Returns the cached native ad for the id, or null for an empty id, SHOW_AD turned off, or no
     * entry. The entry stays in the map after this call, so repeated calls return the same ad
     * until a new load replaces it or releaseNativeAd removes it.
     */
    public com.google.android.gms.ads.formats.NativeAd getAdmobNativeAd(String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || !BuildConfig.SHOW_AD
                || !sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id)
                || sAdmobNativeAdHashMap.get(admob_ad_unit_id) == null) {
            return null;
        }

        return sAdmobNativeAdHashMap.get(admob_ad_unit_id);
    }

    /**
     * Loads an interstitial for the unit id and reports the outcome through callBack. If the
     * cached instance is still loading, the method returns without any callback; if it is already
     * loaded, it is handed straight to AdLoaded. Otherwise a new InterstitialAd is created and
     * loaded. With needReload true, closing that ad calls requestNewInterstitial, so the same
     * instance loads again for the next show.
     */
    public void getLoadAdmobInterstitialAd(Context context, String source, String admob_ad_unit_id, final boolean needReload, final AdLoadCallBack callBack) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null || !BuildConfig.SHOW_AD) {
            LOG.d("preLoadInterstitialAd: " + admob_ad_unit_id);
            if (callBack != null) {
                callBack.AdFailed("context or admob_ad_unit_id is null");
            }
            return;
        }
        if (checkInterstitialLoading(admob_ad_unit_id)) {
            return;
        }
        if (checkInterstitialLoaded(admob_ad_unit_id) && callBack != null) {
            callBack.AdLoaded(sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id));
            return;
        }

        final InterstitialAd mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId(admob_ad_unit_id);
        mInterstitialAd.setAdListener(new SimpleAdmobAdListener(source) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callBack != null) {
                    callBack.AdFailed("errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                // The instance enters the shared map only here, on a successful load, so
                // checkInterstitialLoading and checkInterstitialLoaded see it only from then on.
                super.onAdLoaded();
                if (sInterstitialAdConcurrentHashMap != null) {
                    sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, mInterstitialAd);
                }
                if (callBack != null) {
                    callBack.AdLoaded(mInterstitialAd);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callBack != null) {
                    callBack.AdClosed();
                }
                // The reload works on the map entry, which onAdLoaded stored before the ad could
                // be shown and closed.
                if (needReload) {
                    requestNewInterstitial(admob_ad_unit_id);
                }
            }
        });
        // AdStart fires after loadAd is called, so it signals that the request was issued; the
        // else branch reports AdFailed and issues no load.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            if (callBack != null) {
                callBack.AdStart();
            }
            Log.d("mInterstitialAd", "mInterstitialAd init");
        } else {
            if (callBack != null) {
                callBack.AdFailed("InterstitialAd is not init");
            }
        }
    }

    /**
     * Shows the cached interstitial only if it has finished loading, and returns true once show()
     * has been called. An empty id, SHOW_AD turned off, or no loaded ad each give false and show
     * nothing.
     */
    public boolean showAdmobInterstitialAd(String admob_ad_unit_id) {
        boolean result = false;
        if (!TextUtils.isEmpty(admob_ad_unit_id) && BuildConfig.SHOW_AD) {
            if (checkInterstitialLoaded(admob_ad_unit_id)) {
                sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).show();
                result = true;
            }
        }

        return result;
    }

    /**
     * True only when an instance is cached for the id and that instance reports isLoaded; an empty
     * id or a missing entry gives false.
     */
    public boolean checkInterstitialLoaded(String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id)
                || !sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                || sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) == null) {
            return false;
        }
        return sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded();
    }

    /**
     * Same lookup as checkInterstitialLoaded but reports isLoading, which lets
     * getLoadAdmobInterstitialAd skip issuing a second request.
     */
    private boolean checkInterstitialLoading(String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id)
                || !sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                || sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) == null) {
            return false;
        }
        return sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading();
    }

    /**
     * Starts a new load on the instance already cached for the id. When no instance is cached, or
     * the cached one is already loaded or still loading, it only logs. As a result, this method
     * never discards a ready ad and never overlaps two loads on one instance.
     */
    public static void requestNewInterstitial(String admob_ad_unit_id) {
        if (sInterstitialAdConcurrentHashMap == null
                || !sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                || sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) == null
                || sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded()
                || sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading()) {
            LOG.d("request failed");
            return;
        }
        sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).loadAd(new AdRequest.Builder().build());
        LOG.d("request succcess");
    }

    /**
     * Frees everything cached under the id in both native maps: the com.facebook.ads ad has its
     * view unregistered and the AdMob ad is destroyed, then each entry is removed. An empty id
     * does nothing, and a second call after release finds no entries and returns quietly.
     */
    public void releaseNativeAd(String admob_ad_unit_id) {
        if (!TextUtils.isEmpty(admob_ad_unit_id)) {
            if (sNativeAdHashMap.containsKey(admob_ad_unit_id) && sNativeAdHashMap.get(admob_ad_unit_id) != null) {
                try {

                    sNativeAdHashMap.get(admob_ad_unit_id).unregisterView();
                } catch (IllegalStateException ex) {
                    Log.e("", ex.getMessage());
                }

                sNativeAdHashMap.remove(admob_ad_unit_id);
            }

            if (sAdmobNativeAdHashMap != null && sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id)
                    && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
                // Only the two native formats loaded by loadAdmobNativeAd are stored here, so
                // anything that is not an app-install ad is treated as a content ad.
                com.google.android.gms.ads.formats.NativeAd nativeAd = sAdmobNativeAdHashMap.get(admob_ad_unit_id);
                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                if (nativeAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) nativeAd).destroy();
                } else {
                    ((NativeContentAd) nativeAd).destroy();
                }
                sAdmobNativeAdHashMap.remove(admob_ad_unit_id);
            }

        }
    }

    /**
     * Inflates the layout that matches the native ad's format and fills the headline, the icon or
     * logo, the call to action, the body and the first image. It registers those views with the
     * NativeAdView before attaching the ad, so AdMob can track impressions and clicks on them. It
     * returns null when nativeAd is neither format or when any step throws, since every exception
     * is caught and only printed.
     */
    public View wrapAdView(final Context context, Object nativeAd) {
        NativeAdView adView = null;

        try {
            if (nativeAd instanceof NativeAppInstallAd) {
                // Inflate the app install ad layout.
                NativeAppInstallAdView adView2 = (NativeAppInstallAdView) LayoutInflater.from(context)
                        .inflate(R.layout.splash_ad_admob_app_install_ad_view, null, false);

                // Locate the view that contains the headline text, then set the headline text.
                TextView headLineView = ((TextView) adView2.findViewById(com.smartcross.app.R.id.nativeAdTitle));
                headLineView.setText(((NativeAppInstallAd) nativeAd).getHeadline());
                // Locate the view that contains the icon, then set the icon image.
                ImageView iconView = ((ImageView) adView2.findViewById(com.smartcross.app.R.id.nativeAdIcon));
                com.google.android.gms.ads.formats.NativeAd.Image icon = ((NativeAppInstallAd) nativeAd).getIcon();
                if (icon != null && iconView != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                }
                // Locate the view that contains the call to action button, then set the button
                // text.
                TextView ctaView = (TextView) adView2.findViewById(com.smartcross.app.R.id.nativeAdCallToAction);
                ctaView.setText(((NativeAppInstallAd) nativeAd).getCallToAction());

                // Locate the view that contains the body text, then set
                // the app description.
                TextView bodyView = (TextView) adView2.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeAppInstallAd) nativeAd).getBody());

                ImageView imageView = (ImageView) adView2.findViewById(R.id.nativeAdImg);
                // Only the first image is used; a null or empty image list leaves the image view
                // as inflated.
                if (((NativeAppInstallAd) nativeAd).getImages() != null && !((NativeAppInstallAd) nativeAd).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeAppInstallAd) nativeAd).getImages().get(0).getDrawable());
                }

                // AnimationUtils attaches an animator to the call-to-action view before that view
                // is registered with the ad view.
                AnimationUtils.registerFloatingViewAnimator(ctaView, true);

                adView2.setHeadlineView(headLineView);
                adView2.setIconView(iconView);
                adView2.setImageView(imageView);
                adView2.setCallToActionView(ctaView);
                adView2.setBodyView(bodyView);

                MediaView mediaView = (MediaView) adView2.findViewById(R.id.nativeAdMedia);
                // hasVideoContent decides between the media view and the static image; a layout
                // without a media view always falls back to the image view.
                if (mediaView != null && ((NativeAppInstallAd) nativeAd).getVideoController().hasVideoContent()) {
                    // Show the media view instead of the image when the ad has video content.
                    mediaView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    adView2.setMediaView(mediaView);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                // Assign native ad object to the native view.
                adView2.setNativeAd((NativeAppInstallAd) nativeAd);
                adView = adView2;
            } else if (nativeAd instanceof NativeContentAd) {
                // Inflate the content ad layout.
                NativeContentAdView adView2 = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.splash_ad_admob_app_content_ad_view, null, false);
                // Locate the view that contains the headline text, then set the headline text.
                TextView headLineView = ((TextView) adView2.findViewById(com.smartcross.app.R.id.nativeAdTitle));
                headLineView.setText(((NativeContentAd) nativeAd).getHeadline());
                // Locate the icon view, then set the logo image.
                ImageView iconView = ((ImageView) adView2.findViewById(com.smartcross.app.R.id.nativeAdIcon));
                // Content ads supply a logo rather than an icon, so the same icon view is
                // registered as the logo view below.
                com.google.android.gms.ads.formats.NativeAd.Image logo = ((NativeContentAd) nativeAd).getLogo();
                if (logo != null && iconView != null) {
                    iconView.setImageDrawable(logo.getDrawable());
                }
                // Locate the view that contains the call to action button, then set the button
                // text.
                TextView ctaView = (TextView) adView2.findViewById(com.smartcross.app.R.id.nativeAdCallToAction);
                ctaView.setText(((NativeContentAd) nativeAd).getCallToAction());

                // Locate the view that contains the body text, then set
                // the body text.
                TextView bodyView = (TextView) adView2.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeContentAd) nativeAd).getBody());

                ImageView imageView = (ImageView) adView2.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) nativeAd).getImages() != null && !((NativeContentAd) nativeAd).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeContentAd) nativeAd).getImages().get(0).getDrawable());
                }

                AnimationUtils.registerFloatingViewAnimator(ctaView, true);

                adView2.setHeadlineView(headLineView);
                adView2.setLogoView(iconView);
                adView2.setImageView(imageView);

                adView2.setCallToActionView(ctaView);
                adView2.setBodyView(bodyView);
                adView2.setImageView(imageView);

                MediaView mediaView = (MediaView) adView2.findViewById(R.id.nativeAdMedia);
                // Same choice as for app-install ads: video content hides the image and registers
                // the media view instead.
                if (mediaView != null && ((NativeContentAd) nativeAd).getVideoController().hasVideoContent()) {
                    // Show the media view instead of the image when the ad has video content.
                    mediaView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    adView2.setMediaView(mediaView);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                adView2.setNativeAd((NativeContentAd) nativeAd);
                adView = adView2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null here means the ad was of another type or binding it threw.
        return adView;
    }
}
