/*
 * Loads, caches and shows ads from Facebook Audience Network and Google AdMob for one process-wide
 * instance. Each ad unit is keyed by its AdUnit ordinal: mAdMap keeps one reusable Ad record per
 * unit, two tables map units to string-resource names of network unit ids, and a lock-guarded map
 * caches AdMob native ads. Load methods choose a network by whether the Facebook app is installed,
 * the strategy and whether the unit is native. Their callbacks update the shared Ad record, send
 * tracking events and broadcast local intents for the splash and recommend units. Show methods
 * look in the stored record for a loaded Facebook native ad first, then a loaded AdMob
 * interstitial, and either launch an activity or show the interstitial. init() should run before
 * loading so the unit-id tables are filled.
 */
package com.bralerix.plugin.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.common.util.DeviceUtils;
import com.common.util.LOG;
import com.common.util.NetworkTools;
import com.common.util.PackageUtil;
import com.common.util.ResUtils;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zalrara.pluto.controller.KoalaADAgent;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.BrandInterstitialAcitivity;
import com.bralerix.plugin.activity.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.ad.SimpleAdListener;

import net.valleto.lockerbase.utils.SharedPreferencesUtils;

/**
 * Singleton; the constructor is private, so every caller goes through getInstance and shares the
 * static maps and flags below.
 */
public class AdManager {
    private static AdManager mInstance;
    /**
     * Marks that a main or opening ad has been shown. resetOpeningAdState clears it, and so do
     * several failure paths. showMainAd and showAd treat a true value as "already shown": they
     * close the listener and reset it.
     */
    public static boolean isShowAd;

    /**
     * One Ad record per unit, keyed by AdUnit ordinal. A record is created on the first load and
     * reused afterwards, so its times and reload counters accumulate across loads and the show
     * methods find whatever the last load stored.
     */
    public static SparseArray<Ad> mAdMap = new SparseArray<>();

    /**
     * Map an AdUnit ordinal to the name of a string resource holding that network's unit id;
     * getAdUnitId resolves the name. A unit with no entry resolves to null.
     */
    public static SparseArray<String> mFbAdUintId = new SparseArray<>();
    public static SparseArray<String> mAdmobAdUintId = new SparseArray<>();

    /**
     * Holds an AdStrategy ordinal; loadAd compares it with Native_ins to decide which interstitial
     * units bypass Facebook.
     */
    public int mStrategy = AdConstants.AdStrategy.Integrated_ins.ordinal();

    private Context mContext;

    public static enum Status {
        AD_LOADING, AD_LOADED
    }

    /**
     * Entry in mNativeAdMap: either AD_LOADING with no ad yet, or AD_LOADED holding the ad
     * returned by AdMob.
     */
    private class AdLoader {
        NativeAd mAdObj;
        Status mStatus = null;
    }

    private Handler mHandler;

    /**
     * The handler posts to the main looper and is used only to delay Facebook reload attempts.
     */
    private AdManager() {
        mContext = App.getContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static AdManager getInstance() {
        if (null == mInstance) {
            mInstance = new AdManager();
        }
        return mInstance;
    }

    /**
     * Returns null for an ordinal outside AdUnit.values(). Otherwise it builds a record whose ids
     * come from the two tables. For example, Banner_main after init() gets its AdMob id from
     * resource "banner_ad_unit_id_banner" and a null Facebook id unless mFbAdUintId has an entry
     * for it. The type starts as Facebook; each load method overwrites it.
     */
    public static Ad createAd(int adUnit) {
        Ad ad = null;
        if (adUnit >= 0 && adUnit < AdConstants.AdUnit.values().length) {
            ad = new Ad();
            ad.setAdUnit(AdConstants.AdUnit.values()[adUnit].name());
            ad.setFbAdUnitId(AdManager.getAdUnitId(mFbAdUintId.get(adUnit)));
            ad.setAdmobAdUnitId(AdManager.getAdUnitId(mAdmobAdUintId.get(adUnit)));
            ad.setAdType(AdConstants.AdType.Facebook.name());
        }
        return ad;
    }

    /**
     * The argument is a resource name, not an id; null or empty yields null instead of a resource
     * lookup.
     */
    public static String getAdUnitId(String AdUintId) {
        return TextUtils.isEmpty(AdUintId) ? null : ResUtils.getString(getInstance().mContext, AdUintId);
    }

    /**
     * Build-time switch for all ads; checkShowAdCondition requires it.
     */
    public boolean isShowAd() {
        return BuildConfig.SHOW_AD;
    }

    /**
     * Registers resource names for the AdMob units. The two theme-apply native units are
     * registered only when the native build flag is on, so without it getAdMobAdUnitId returns
     * null for them.
     */
    public void init() {
        mAdmobAdUintId.put(AdConstants.AdUnit.Ins_splash.ordinal(), "banner_ad_unit_id_default");
        mAdmobAdUintId.put(AdConstants.AdUnit.Ins_active.ordinal(), "banner_ad_unit_id_interstitial");
        mAdmobAdUintId.put(AdConstants.AdUnit.Banner_main.ordinal(), "banner_ad_unit_id_banner");

        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            mAdmobAdUintId.put(AdConstants.AdUnit.Native_Theme_Apply.ordinal(), "admob_native_id_theme_apply");
            mAdmobAdUintId.put(AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal(),
                    "admob_native_id_theme_apply_default");
        }
    }

    public void loadAd(int adUnit, AdListener adListener) {
        LOG.e("adUnit:" + AdConstants.AdUnit.values()[adUnit].name());
        // Quits silently with no listener callback when ads are off, there is no network, the unit
        // is out of range, or the "noAd" preference is set.
        if (!checkShowAdCondition() || !isAdUnitValid(adUnit)
                || SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return;
        }
        Ad ad;
        // Reuse the existing record so counters carry over; a new record is created only on first
        // use.
        if (mAdMap.get(adUnit) != null) {
            ad = mAdMap.get(adUnit);
        } else {
            ad = createAd(adUnit);
        }
        if (ad == null) {
            return;
        }

        // Only a freshly created record starts at zero loads. It is stored before the request so
        // that the callbacks and later show calls operate on this same object.
        if (mAdMap.get(adUnit) == null) {
            ad.setTimes(0);
        }
        mAdMap.put(adUnit, ad);
        // Network choice. With the Facebook app installed and strategy Integrated_ins, Native_home
        // goes to Facebook and Ins_splash to an AdMob interstitial. With Native_ins, only
        // Ins_locker and Ins_back go to AdMob and every other unit goes to Facebook. Without the
        // Facebook app, every unit loads an AdMob interstitial.
        if (PackageUtil.isPackageInstalled(mContext, "com.facebook.katana")) {
            if (mStrategy == AdConstants.AdStrategy.Native_ins.ordinal()) {
                if (adUnit == AdConstants.AdUnit.Ins_locker.ordinal() || adUnit == AdConstants.AdUnit.Ins_back.ordinal()) {
                    loadAdmobInterstitialAd(mContext, ad, adListener);//直接加载Interstitial广告
                } else {
                    loadFbAd(mContext, ad, adListener);
                }
            } else {
                if (!isNativeAd(adUnit)) {
                    loadAdmobInterstitialAd(mContext, ad, adListener);//直接加载Interstitial广告
                } else {
                    loadFbAd(mContext, ad, adListener);
                }
            }
        } else {
            loadAdmobInterstitialAd(mContext, ad, adListener);//直接加载Interstitial广告
        }
    }

    /**
     * 单独Admob插页广告加载
     */
    public void loadAdmobInterstitialAd(int adUnit, SimpleAdListener adListener) {
        // Uses the same gating and record setup as loadAd but always requests an AdMob
        // interstitial, whatever the installed apps or strategy.
        LOG.e("adUnit:" + AdConstants.AdUnit.values()[adUnit].name());
        if (!checkShowAdCondition() || !isAdUnitValid(adUnit)
                || SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return;
        }
        Ad ad;
        if (mAdMap.get(adUnit) != null) {
            ad = mAdMap.get(adUnit);
        } else {
            ad = createAd(adUnit);
        }
        if (ad == null) {
            return;
        }

        if (mAdMap.get(adUnit) == null) {
            ad.setTimes(0);
        }
        mAdMap.put(adUnit, ad);
        //直接加载Interstitial广告
        loadAdmobInterstitialAd(mContext, ad, adListener);
    }

    /**
     * The unit is used only for the validity check; AdmobNativeAdLoader.loadAd receives just the
     * listener.
     */
    public void loadAdmobNativeAd(int adUnit, SimpleAdListener adListener) {
        LOG.e("adUnit:" + AdConstants.AdUnit.values()[adUnit].name());
        if (!checkShowAdCondition() || !isAdUnitValid(adUnit)
                || SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return;
        }

        AdmobNativeAdLoader.loadAd(adListener);
    }

    /**
     * Every read and write of mNativeAdMap in this class holds this lock, including those made
     * from SDK callbacks.
     */
    private static final Object NATIVE_AD_MAP_LOCK = new Object();
    /**
     * Null when the native build flag is off; every method that touches it checks that flag first,
     * so it is never dereferenced in that case.
     */
    private static final SparseArray<AdLoader> mNativeAdMap =
            BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD ? new SparseArray<AdLoader>() : null;

    /**
     * A unit counts as cached only when its entry holds an ad; an entry that is still loading
     * returns false.
     */
    public final boolean hasCachedNativeAd(int adUnit) {
        boolean hasAd = false;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            synchronized (NATIVE_AD_MAP_LOCK) {
                AdLoader loader = mNativeAdMap.get(adUnit);
                if (loader != null && loader.mAdObj != null) {
                    hasAd = true;
                }
            }
        }
        return hasAd;
    }

    private boolean isAdLoading(int adUnit) {
        boolean loading = false;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            synchronized (NATIVE_AD_MAP_LOCK) {
                AdLoader loader = mNativeAdMap.get(adUnit);
                if (loader != null && loader.mStatus == Status.AD_LOADING) {
                    loading = true;
                }
            }
        }
        return loading;
    }

    /**
     * Removes the entry when handing out the ad, so each cached ad is returned at most once.
     * Returns null when there is no entry or the entry is still loading, and in that case leaves a
     * loading entry in place.
     */
    public final NativeAd consumeCachedNativeAd(int adUnit) {
        NativeAd nativeAd = null;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            synchronized (NATIVE_AD_MAP_LOCK) {
                AdLoader loader = mNativeAdMap.get(adUnit);
                if (loader != null && loader.mAdObj != null) {
                    nativeAd = loader.mAdObj;
                    mNativeAdMap.remove(adUnit);
                }
            }
        }
        return nativeAd;
    }

    /**
     * Keeps at most one native load per unit. If an ad is already cached, the listener gets
     * onAdLoaded at once. If a load is in progress, it returns with no callback. Otherwise it
     * stores a loading placeholder and then issues the request.
     */
    public void loadSingleRefAdmobNativeAd(final Context context, final int adUnit, final SimpleAdListener adListener) {
        if (!BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD
                || SharedPreferencesUtils.getBoolean(mContext, "noAd", false)
                || !checkShowAdCondition() || !isAdUnitValid(adUnit)) {
            return;
        }

        //如果已经存在缓存广告
        if (hasCachedNativeAd(adUnit)) {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            return;
        }
        //是否在加载中
        if (isAdLoading(adUnit)) {
            return;
        }

        //未存在缓存广告,开始加载广告
        final AdLoader loader = new AdLoader();
        loader.mStatus = Status.AD_LOADING;
        loader.mAdObj = null;

        synchronized (NATIVE_AD_MAP_LOCK) {
            // Removing first makes sure the placeholder replaces any earlier entry for this key.
            mNativeAdMap.remove(adUnit);
            mNativeAdMap.append(adUnit, loader);
        }

        // Null when the unit has no AdMob resource name registered by init().
        final String adUnitStr = AdManager.getInstance().getAdMobAdUnitId(adUnit);
        AdmobNativeAdLoader.loadAdmobNativeAd(context, adUnitStr,
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        // The listener is told before the ad is stored, so the cache is filled
                        // only after onAdLoaded returns.
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                        synchronized (NATIVE_AD_MAP_LOCK) {
                            AdLoader loaderTmp = mNativeAdMap.get(adUnit);
                            // If the placeholder was dropped in the meantime (by a failure or a
                            // left-application callback), a new loaded entry is created so the ad
                            // is still cached.
                            if (loaderTmp != null) {
                                loaderTmp.mStatus = Status.AD_LOADED;
                                loaderTmp.mAdObj = appInstallAd;
                            } else {
                                AdLoader loaderTemp = new AdLoader();
                                loaderTemp.mStatus = Status.AD_LOADED;
                                loaderTemp.mAdObj = appInstallAd;
                                mNativeAdMap.remove(adUnit);
                                mNativeAdMap.append(adUnit, loaderTemp);
                            }
                        }

                    }
                }, new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                        synchronized (NATIVE_AD_MAP_LOCK) {
                            // Same storage rule as the app-install branch: update the placeholder
                            // if it exists, otherwise insert a new loaded entry.
                            AdLoader loaderTmp = mNativeAdMap.get(adUnit);
                            if (loaderTmp != null) {
                                loaderTmp.mStatus = Status.AD_LOADED;
                                loaderTmp.mAdObj = contentAd;
                            } else {
                                AdLoader loaderTemp = new AdLoader();
                                loaderTemp.mStatus = Status.AD_LOADED;
                                loaderTemp.mAdObj = contentAd;
                                mNativeAdMap.remove(adUnit);
                                mNativeAdMap.append(adUnit, loaderTemp);
                            }
                        }
                        Log.d("AdManager", "onAppInstallAdLoaded(" + adUnitStr + ") loader.mAdObj : "
                                + loader.mAdObj);

                    }
                }, new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (adListener != null) {
                            adListener.onAdLoadFailed();
                        }
                        synchronized (NATIVE_AD_MAP_LOCK) {
                            mNativeAdMap.remove(adUnit);
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        synchronized (NATIVE_AD_MAP_LOCK) {
                            mNativeAdMap.remove(adUnit);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });
    }

    /**
     * Direct Start Activity
     */
    public boolean showNativeAd(int adUnit, Context activity, AdListener adListener) {
        // Returns false with no callback when the "noAd" preference is set or native ads are
        // disabled. When ads are off or there is no network it calls onAdClosed and returns false.
        // When nothing is cached it returns false without a callback. NEW_TASK is required because
        // the context need not be an Activity; only the unit ordinal travels in the extras.
        if (SharedPreferencesUtils.getBoolean(mContext, "noAd", false)
                || !BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            return false;
        }

        if (!checkShowAdCondition()) {
            if (adListener != null) {
                adListener.onAdClosed();
            }
            return false;
        }
        if (hasCachedNativeAd(adUnit)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(activity, AdmobInterstitialActivity.class);
            bundle.putInt(AdmobInterstitialActivity.EXTRA_KEY_NATIVE_AD_ID, adUnit);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Toggled by loadOpeningAdIfNeeded so that returns to the main screen alternate between
     * skipping and showing the opening ad.
     */
    private boolean mBackToMainAdLastState = false;//是否跳过一次回到主页面的广告策略

    public boolean isBackToMainAdEnabled() {
        return !mBackToMainAdLastState;
    }

    /**
     * Trace from a false flag: the first call sets it true and returns false. The second call sets
     * it false and, if needLoadOpeningAd() holds, starts loadMainAd and returns true. The third
     * call skips again. The flag flips even when no load is needed.
     */
    public boolean loadOpeningAdIfNeeded(SimpleAdListener listener) {
        if (SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return false;
        }

        if (!mBackToMainAdLastState) {//本次返回不出现广告，下次出现广告
            mBackToMainAdLastState = true;
        } else {
            mBackToMainAdLastState = false;
            if (needLoadOpeningAd()) {//本次出现广告
                loadMainAd(listener);
                return true;
            }
        }
        return false;
    }

    /**
     * 开屏广告加载
     */
    public void loadMainAd(final SimpleAdListener adListener) {
        if (SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return;
        }

        // Resetting clears both the opening state and isShowAd before the new load. The wrapper
        // then records the lifecycle: start gives LOADING, loaded gives LOADED, failed gives
        // FAILED, opened gives SHOWED. Each event is then forwarded to the caller's listener.
        resetOpeningAdState();
        SimpleAdListener simpleAdListener = new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                mOpeningAdLoadingState = AD_STATE.LOADED;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed() {
                mOpeningAdLoadingState = AD_STATE.FAILED;
                if (adListener != null) {
                    adListener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdStartLoad(boolean needProgressDialog) {
                mOpeningAdLoadingState = AD_STATE.LOADING;
                if (adListener != null) {
                    adListener.onAdStartLoad(needProgressDialog);
                }
            }

            @Override
            public void onAdOpened() {
                mOpeningAdLoadingState = AD_STATE.SHOWED;
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        };
        // Goes through loadAdmobNativeAd, so the splash ordinal matters only for its validity
        // check.
        loadAdmobNativeAd(AdConstants.AdUnit.Ins_splash.ordinal(), simpleAdListener);
    }

    /**
     * Set true after the first banner loads; it is shared by every AdView passed to
     * loadAdmobBannerAd. While it is false, each new banner stays hidden until loaded and the
     * caller is asked to show progress.
     */
    boolean isInflate = false;

    /**
     * Returns the stored Facebook native ad whether or not it has finished loading; hasAd checks
     * the loaded state instead.
     */
    public com.facebook.ads.NativeAd getFbAd(int adUnit) {
        Ad ad = mAdMap.get(adUnit);
        if (ad != null && ad.getFbAd() != null && ad.getFbAd() instanceof com.facebook.ads.NativeAd) {
            return (com.facebook.ads.NativeAd) ad.getFbAd();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null view and a record with a non-empty AdMob id. Otherwise it returns with no
     * callback; in that case the record is not stored if it was newly created.
     */
    public void loadAdmobBannerAd(final int adUnit, final com.google.android.gms.ads.AdView adView, final AdListener adListener) {
        if (!checkShowAdCondition() || !isAdUnitValid(adUnit) || adView == null
                || SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return;
        }

        LOG.e(AdConstants.AdUnit.values()[adUnit].name());
        Ad ad = null;
        if (mAdMap.get(adUnit) != null) {
            ad = mAdMap.get(adUnit);
        } else {
            ad = createAd(adUnit);
        }
        final boolean needListener = (adListener != null);

        if (ad == null || TextUtils.isEmpty(ad.getAdmobAdUnitId())) {
            return;
        }

        if (mAdMap.get(adUnit) == null) {
            ad.setTimes(0);
        }
        mAdMap.put(adUnit, ad);

        if (!isInflate) {
            adView.setVisibility(View.GONE);
        }
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(ad.getAdmobAdUnitId());

        // Captured before the request so each callback can record the load duration on the record.
        final long startTime = System.currentTimeMillis();
        final Ad ad_f = ad;
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                ad_f.setState(true);
                ad_f.setAdType(AdConstants.AdType.Admob.name());
                track("adBanner", "click", ad_f);
                if (needListener) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad_f.setState(true);
                ad_f.setAdType(AdConstants.AdType.Admob.name());
                ad_f.setDuration(System.currentTimeMillis() - startTime);
                track("adBanner", "impression", ad_f);
                // Reveals a view that was hidden because no banner had loaded yet.
                if (adView.getVisibility() != View.VISIBLE) {
                    adView.setVisibility(View.VISIBLE);
                }
                isInflate = true;
                if (needListener) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ad_f.setState(false);
                ad_f.setDuration(System.currentTimeMillis() - startTime);
                ad_f.setAdType(AdConstants.AdType.Admob.name());
                // A failure is tracked under the "load" action with state false, the same action
                // as a successful interstitial load.
                track("adBanner", "load", ad_f);
                if (needListener) {
                    adListener.onAdLoadFailed();
                }
            }
        });

        // The hash passed to addTestDevice marks one device that receives test ads.
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice("504866E3802D7F7E2CE7F3194094A892")
                .build());

        // Asks for a progress indicator only until the first banner has been shown.
        if (needListener) {
            adListener.onAdStartLoad(!isInflate);
        }
    }

    public void loadFbAd(final Context context, final Ad ad, final AdListener adListener) {
        if (SharedPreferencesUtils.getBoolean(mContext, "noAd", false)
                || ad == null) {
            return;
        }

        // With no Facebook id, only the splash unit falls back to an AdMob interstitial; other
        // units return without any listener callback.
        if (TextUtils.isEmpty(ad.getFbAdUnitId())) {
            LOG.e("getFbAdUnitId is null");
            if (ad.getAdUnit().equals(AdConstants.AdUnit.Ins_splash.name())) {
                loadAdmobInterstitialAd(context, ad, adListener);
            }
        } else {
            ad.setAdType(AdConstants.AdType.Facebook.name());
            final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, ad.getFbAdUnitId());
            final long startTime = System.currentTimeMillis();
            AdSettings.addTestDevice("24db7e4545639705960afad0e83c0845");

            nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad_t, AdError adError) {
                    ad.setState(false);
                    ad.setDuration(System.currentTimeMillis() - startTime);
                    ad.setAdType(AdConstants.AdType.Facebook.name());
                    track(isNativeAd(ad) ? "adNative" : "adIns", "load", ad);
                    notifyADState(ad);
                    LOG.e(adError.getErrorCode() + " " + adError.getErrorMessage());

                    // reloadCount limits each failure chain to one retry. With count 0 it becomes
                    // 1, and the listed error codes switch to an AdMob interstitial while any
                    // other code retries Facebook after 15 s. With count 1 it resets to 0 and
                    // stops. The listener gets onAdLoadFailed on every error, including the one
                    // that schedules a retry.
                    if (ad.getReloadCount() == 0) {
                        ad.setReloadCount(1);
                        switch (adError.getErrorCode()) {
                            case 1001:
                            case 1002:
                            case 1203:
                                loadAdmobInterstitialAd(context, ad, adListener);
                                break;
                            default:
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadFbAd(context, ad, adListener);
                                    }
                                }, 15000);
                                break;
                        }
                    } else {
                        ad.setReloadCount(0);
                    }

                    if (adListener != null) {
                        adListener.onAdLoadFailed();
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad_t) {
                    // Storing the loaded ad is what lets hasAd and showInterstitialAd pick it up.
                    ad.setFbAd(ad_t);
                    ad.setState(true);
                    ad.setAdType(AdConstants.AdType.Facebook.name());
                    ad.setDuration(System.currentTimeMillis() - startTime);
                    track(isNativeAd(ad) ? "adNative" : "adIns", "load", ad);
                    notifyADState(ad);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad_t) {
                    LOG.e("onAdClicked: in adManager");
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                    ad.setFbAd(ad_t);
                    ad.setState(true);
                    ad.setAdType(AdConstants.AdType.Facebook.name());
                    track(isNativeAd(ad) ? "adNative" : "adIns", "click", ad);
                    // After a click, a fresh Facebook ad is requested into the same record, so the
                    // clicked one is replaced once the new one loads.
                    loadFbAd(context, ad, adListener);
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad_t) {
                }
            });
            nativeAd.loadAd();
            // Incremented right after the request is issued, so a callback for the first request
            // already sees times equal to 1; notifyADState relies on this count.
            ad.setTimes(ad.getTimes() + 1);
            if (adListener != null) {
                adListener.onAdStartLoad(true);
            }
        }
    }

    /**
     * Each call creates a new InterstitialAd. It is stored on the record only when it loads, so a
     * failed request leaves any earlier loaded interstitial in place.
     */
    public void loadAdmobInterstitialAd(final Context context, final Ad ad, final AdListener adListener) {
        if (SharedPreferencesUtils.getBoolean(mContext, "noAd", false)
                || ad == null) {
            return;
        }

        if (TextUtils.isEmpty(ad.getAdmobAdUnitId())) {
            LOG.e("getAdmobAdUnitId is null");
        } else {
            ad.setAdType(AdConstants.AdType.Admob.name());
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(ad.getAdmobAdUnitId());
            final long startTime = System.currentTimeMillis();
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ad.setState(true);
                    ad.setAdType(AdConstants.AdType.Admob.name());
                    ad.setDuration(System.currentTimeMillis() - startTime);
                    ad.setAdmobAd(interstitialAd);
                    track("adIns", "load", ad);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    notifyADState(ad);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                    ad.setState(true);
                    ad.setAdType(AdConstants.AdType.Admob.name());
                    track("adIns", "click", ad);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    ad.setState(false);
                    ad.setDuration(System.currentTimeMillis() - startTime);
                    ad.setAdType(AdConstants.AdType.Admob.name());
                    track("adIns", "load", ad);
                    notifyADState(ad);

                    // One immediate retry per failure chain: the first failure requests again and
                    // sets the count to 1, and a failure seen with count 1 resets it to 0 without
                    // retrying.
                    if (ad.getReloadCount() == 0) {
                        loadAdmobInterstitialAd(context, ad, adListener);
                        ad.setReloadCount(1);
                    } else {
                        ad.setReloadCount(0);
                    }

                    if (adListener != null) {
                        adListener.onAdLoadFailed();
                    }
                }

                @Override
                public void onAdClosed() {
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
            ad.setTimes(ad.getTimes() + 1);
            if (adListener != null) {
                adListener.onAdStartLoad(true);
            }
        }
    }

    /**
     * Clearing the flag first lets showMainAd attempt a show even when an opening ad was already
     * shown.
     */
    public boolean forceShowMainAd(AdListener adListener, boolean isLocker) {
        if (SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return false;
        }
        isShowAd = false;
        return showMainAd(adListener, isLocker);
    }

    public boolean showMainAd(final AdListener adListener, boolean isLocker) {
        if (SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return false;
        }
        if (!checkShowAdCondition()) {
            isShowAd = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
            return isShowAd;
        }
        // When the flag is false, the native loader's brand ad (locker) or regular ad is tried
        // first, then the splash interstitial. When the flag is already true, the listener is
        // closed and the flag reset, so the next call tries again.
        if (!isShowAd) {
            if (isLocker) {
                isShowAd = AdmobNativeAdLoader.showBrandAd(mContext);
            } else {
                isShowAd = AdmobNativeAdLoader.showAd(mContext);
            }

            if (isShowAd) {
                mOpeningAdLoadingState = AD_STATE.SHOWED;
            } else {
                // The result then depends on showInterstitialAd, which updates isShowAd for the
                // splash unit itself.
                return showInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), adListener, isLocker);
            }
        } else {
            LOG.e("cannot show load ad due to : isShowAd: false");
            if (adListener != null) {
                adListener.onAdClosed();
            }
            isShowAd = false;
        }
        return isShowAd;
    }

    public boolean showAd(int adUnit, SimpleAdListener adListener, boolean isLocker) {
        if (SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return false;
        }

        // The returned value is isShowAd, so the result reflects the shared flag. A splash request
        // made while the flag is set closes the listener, clears the flag and returns false.
        if (!checkShowAdCondition()) {
            isShowAd = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        } else if (isShowAd && adUnit == AdConstants.AdUnit.Ins_splash.ordinal()) {
            LOG.e("cannot show load ad due to : isShowAd: false");
            if (adListener != null) {
                adListener.onAdClosed();
            }
            isShowAd = false;
        } else if (!showInterstitialAd(adUnit, adListener, isLocker)) {
            // showInterstitialAd reports the close itself, except for a unit with no Ad.
            if (adListener != null && mAdMap.get(adUnit) == null) {
                adListener.onAdClosed();
            }
        }

        return isShowAd;
    }

    /**
     * True when either network's stored ad reports loaded; a record that exists but holds nothing
     * loaded returns false.
     */
    public boolean hasAd(int adUnit) {
        if (!isAdUnitValid(adUnit)) {
            return false;
        }
        Ad ad = mAdMap.get(adUnit);
        if (ad == null) {
            return false;
        }
        if (ad.getFbAd() != null && ad.getFbAd() instanceof com.facebook.ads.NativeAd) {
            if (((com.facebook.ads.NativeAd) ad.getFbAd()).isAdLoaded()) {
                return true;
            }
        }
        if (ad.getAdmobAd() != null && ad.getAdmobAd() instanceof InterstitialAd) {
            if (((InterstitialAd) ad.getAdmobAd()).isLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Facebook is tried before AdMob. The listener is attached to the record so later close events
     * reach it. isShowAd is updated only for Ins_active and Ins_splash (and also Ins_back on the
     * AdMob path); other units return their result without touching it. With no ready ad it closes
     * the listener and returns false. With no record it returns false without a callback.
     */
    public boolean showInterstitialAd(int adUnit, final AdListener adListener, boolean isLocker) {
        if (!isAdUnitValid(adUnit)) {
            return false;
        }
        if (SharedPreferencesUtils.getBoolean(mContext, "noAd", false)) {
            return false;
        }

        Ad ad = mAdMap.get(adUnit);
        if (ad == null) {
            LOG.e("cannot show ad since ad is null");
            isShowAd = false;
            return isShowAd;
        }
        ad.setAdListener(adListener);

        if (ad.getFbAd() != null && ad.getFbAd() instanceof com.facebook.ads.NativeAd
                && ((com.facebook.ads.NativeAd) ad.getFbAd()).isAdLoaded()) {
            LOG.e("show fb ad");
            if (ad.getAdUnit().equalsIgnoreCase(AdConstants.AdUnit.Ins_active.name())
                    || ad.getAdUnit().equalsIgnoreCase(AdConstants.AdUnit.Ins_splash.name())) {
                // For these units, the locker flag chooses the brand activity instead of the
                // standard Facebook interstitial activity.
                if (isLocker) {
                    isShowAd = showBrandAd(ad, adUnit);
                } else {
                    isShowAd = showFbInterstitialAd(ad, adUnit);
                }
                return isShowAd;
            } else {
                return showFbInterstitialAd(ad, adUnit);
            }
        }

        if (ad.getAdmobAd() != null && ad.getAdmobAd() instanceof InterstitialAd
                && ((InterstitialAd) ad.getAdmobAd()).isLoaded()) {
            LOG.e("show admob ad");
            if (ad.getAdUnit().equalsIgnoreCase(AdConstants.AdUnit.Ins_active.name())
                    || ad.getAdUnit().equalsIgnoreCase(AdConstants.AdUnit.Ins_splash.name())
                    || ad.getAdUnit().equalsIgnoreCase(AdConstants.AdUnit.Ins_back.name())) {
                isShowAd = showAdmobInterstitialAd(ad);
                return isShowAd;
            } else {
                return showAdmobInterstitialAd(ad);
            }
        }
        isShowAd = false;
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }

    /**
     * Starts the brand activity with the unit ordinal under the "facebook" extra and tracks an
     * impression. A null ad or any exception closes the listener and returns false.
     */
    private boolean showBrandAd(Ad ad, int adUnit) {
        try {
            LOG.e(ad.getAdUnit());
            if (((com.facebook.ads.NativeAd) ad.getFbAd()) != null) {
                Intent intent = new Intent(mContext, BrandInterstitialAcitivity.class);
                intent.putExtra("facebook", adUnit);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                ad.setState(true);
                ad.setAdType(AdConstants.AdType.Facebook.name());
                track("adIns", "impression", ad);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }

    /**
     * Same flow as showBrandAd but opens FacebookInterstitialActivity.
     */
    private boolean showFbInterstitialAd(Ad ad, int adUnit) {
        try {
            LOG.e(ad.getAdUnit());
            if (((com.facebook.ads.NativeAd) ad.getFbAd()) != null) {
                Intent intent = new Intent(mContext, FacebookInterstitialActivity.class);
                intent.putExtra("facebook", adUnit);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                ad.setState(true);
                ad.setAdType(AdConstants.AdType.Facebook.name());
                track("adIns", "impression", ad);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }

    private boolean showAdmobInterstitialAd(final Ad ad) {
        try {
            LOG.e(ad.getAdUnit());
            InterstitialAd interstitialAd = ((InterstitialAd) ad.getAdmobAd());
            if (interstitialAd != null) {
                // Replaces the load-time listener so that closing the ad, or leaving the app from
                // it, reaches the record's current listener as onAdClosed.
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (ad.getAdListener() != null) {
                            ad.getAdListener().onAdClosed();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        if (ad.getAdListener() != null) {
                            ad.getAdListener().onAdClosed();
                        }
                    }
                });
                interstitialAd.show();
                if (ad.getAdListener() != null) {
                    // onAdOpened is reported right after show() is called, not from an SDK
                    // callback.
                    ad.getAdListener().onAdOpened();
                }
                ad.setState(true);
                ad.setAdType(AdConstants.AdType.Admob.name());
                track("adIns", "impression", ad);
                // Starts loading the next interstitial into the same record with the same
                // listener, so that listener also receives the new load's start and result
                // callbacks.
                loadAdmobInterstitialAd(mContext, ad, ad.getAdListener());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }

    /**
     * Sends a tracker event carrying the record's counters and state. Only click and impression
     * actions are also reported to KoalaADAgent. The type code is "AM" with the AdMob id for
     * Admob, "XM" with the Facebook id for Koala, and "FB" with the Facebook id otherwise.
     */
    public void track(String element, String action, Ad ad) {
        Tracker.Extra extra = new Tracker.Extra();
        extra.put("lan", DeviceUtils.getLanguage(mContext));
        extra.put("duration", ad.getDuration() + "");
        extra.put("state", ad.isState() + "");
        extra.put("times", ad.getTimes() + "");
        extra.put("adType", ad.getAdType());
        extra.put("ad_unit", ad.getAdUnit());
        extra.put("reload_count", ad.getReloadCount() + "");
        com.common.track.Tracker.onEvent(mContext, element, action, extra);

        LOG.d("layout:" + element + "\n" + "item" + action + "\n" + ad.toString());

        //上报事件
        String reportType = "FB";
        String unitId = ad.getFbAdUnitId();
        if (action.equals("click")) {
            if (ad.getAdType().equals(AdConstants.AdType.Admob.name())) {
                reportType = "AM";
                unitId = ad.getAdmobAdUnitId();
            } else if (ad.getAdType().equals(AdConstants.AdType.Koala.name())) {
                reportType = "XM";
            }
            KoalaADAgent.reportClickEvent(unitId, reportType);
        } else if (action.equals("impression")) {
            if (ad.getAdType().equals(AdConstants.AdType.Admob.name())) {
                reportType = "AM";
                unitId = ad.getAdmobAdUnitId();
            } else if (ad.getAdType().equals(AdConstants.AdType.Koala.name())) {
                reportType = "XM";
            }
            KoalaADAgent.reportImpression(unitId, reportType);
        }
    }

    /**
     * Broadcasts for the splash unit only on the first request (times 1) or on a retried second
     * request. For example, a first Facebook failure at times 1 broadcasts failure, and the retry
     * then runs with times 2 and reloadCount 1 and broadcasts again. A third request at times 3
     * stays silent. Native_recommend broadcasts only on success.
     */
    private void notifyADState(Ad ad) {
        if (AdConstants.AdUnit.Ins_splash.name().equals(ad.getAdUnit())) {
            if (ad.getTimes() == 1 || (ad.getTimes() == 2 && ad.getReloadCount() != 0)) {
                if (ad.isState()) {
                    broadcast("ad_loaded");
                } else {
                    broadcast("ad_failed_to_load");
                }
            }
        } else if (AdConstants.AdUnit.Native_recommend.name().equals(ad.getAdUnit())) {
            if (ad.isState()) {
                broadcast(DataCenter.AD_LOAD_SUCCESS_ACTION);
            }
        }
    }

    /**
     * Delivered through LocalBroadcastManager, so only receivers registered in this app's process
     * receive it.
     */
    public void broadcast(String action) {
        LOG.e(action);
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Valid ids are AdUnit ordinals from 0 up to the enum size minus one.
     */
    private boolean isAdUnitValid(int adUnitId) {
        if (adUnitId < 0 || adUnitId >= AdConstants.AdUnit.values().length) {
            LOG.e("adUnit is invalid:" + adUnitId + " ad size is:" + AdConstants.AdUnit.values().length);
            return false;
        }
        return true;
    }

    /**
     * Both the build flag and a network connection are required; the log repeats both checks to
     * show which one failed.
     */
    private boolean checkShowAdCondition() {
        if (!isShowAd() || !NetworkTools.isNetworkConnected(mContext)) {
            LOG.e("cannot show load ad due to : isShowAd:" + isShowAd() + "is network connected:"
                    + NetworkTools.isNetworkConnected(mContext));
            return false;
        }
        return true;
    }

    /**
     * Keep this list of four native units in step with the name-based overload below.
     */
    private boolean isNativeAd(int adUnit) {
        return (AdConstants.AdUnit.Native_recommend.ordinal() == adUnit
                || AdConstants.AdUnit.Native_back.ordinal() == adUnit
                || AdConstants.AdUnit.Native_home.ordinal() == adUnit
                || AdConstants.AdUnit.Native_locker.ordinal() == adUnit);
    }

    /**
     * Matches on the record's unit name, ignoring case, for callbacks that have only the Ad and
     * not its ordinal.
     */
    private boolean isNativeAd(Ad ad) {
        return ad != null && (AdConstants.AdUnit.Native_recommend.name().equalsIgnoreCase(ad.getAdUnit())
                || AdConstants.AdUnit.Native_back.name().equalsIgnoreCase(ad.getAdUnit())
                || AdConstants.AdUnit.Native_home.name().equalsIgnoreCase(ad.getAdUnit())
                || AdConstants.AdUnit.Native_locker.name().equalsIgnoreCase(ad.getAdUnit()));
    }

    public String getAdMobAdUnitId(int AdUnit) {
        return getAdUnitId(mAdmobAdUintId.get(AdUnit));
    }

    /**
     * 开屏广告加载状态
     */
    private enum AD_STATE {
        UNDEFINED, LOADING, LOADED, SHOWED, FAILED
    }

    /**
     * Static opening-ad state. The loadMainAd wrapper drives it through its transitions,
     * showMainAd sets it to SHOWED, and resetOpeningAdState sets it back to UNDEFINED.
     */
    private static AD_STATE mOpeningAdLoadingState = AD_STATE.UNDEFINED;

    private void resetOpeningAdState() {
        mOpeningAdLoadingState = AD_STATE.UNDEFINED;
        isShowAd = false;
    }

    public boolean isOpeningAdReady() {
        // Ready means loaded and not yet shown.
        return mOpeningAdLoadingState == AD_STATE.LOADED && !isShowAd;
    }

    public boolean isOpeningAdLoading() {
        return mOpeningAdLoadingState == AD_STATE.LOADING;
    }

    public boolean needLoadOpeningAd() {
        // True for UNDEFINED, SHOWED and FAILED, so a new load starts only when none is in
        // progress or waiting to be shown.
        return mOpeningAdLoadingState != AD_STATE.LOADING
                && mOpeningAdLoadingState != AD_STATE.LOADED;
    }

}
