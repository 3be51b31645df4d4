package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.BrandInterstitialAcitivity;
import com.bralerix.plugin.activity.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.ad.SimpleAdListener;

import net.valleto.lockerbase.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Units are keyed by enum ordinal in mAdMap and in the manager's calls.
     */
    private static final int ACTIVE = AdConstants.AdUnit.Ins_active.ordinal();
    private static final int BANNER = AdConstants.AdUnit.Banner_main.ordinal();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tracker events as "page/request", plus "/type/unit_id" when a type is given.
     */
    private final List<String> events = new ArrayList<>();
    private final Rec rec = new Rec();
    private AdManager m;

    /** Records the listener calls other than onAdStartLoad. */
    static class Rec extends SimpleAdListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onAdLoaded() { calls.add("loaded"); }
        @Override public void onAdLoadFailed() { calls.add("failed"); }
        @Override public void onAdOpened() { calls.add("opened"); }
        @Override public void onAdClicked() { calls.add("clicked"); }
        @Override public void onAdClosed() { calls.add("closed"); }
    }

    @Before
    public void setUp() throws Exception {
        // The manager is a process-wide singleton: start each test with one bound to this App.
        Field f = AdManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        // The opening-ad state is static and outlives a test; set it back to its first constant.
        Field state = AdManager.class.getDeclaredField("mOpeningAdLoadingState");
        state.setAccessible(true);
        state.set(null, state.getType().getEnumConstants()[0]);
        m = AdManager.getInstance();
        m.init();
        // Static maps and flags also persist; noAd false lets ads load and show.
        AdManager.mAdMap.clear();
        AdManager.mFbAdUintId.clear();
        AdManager.isShowAd = false;
        SharedPreferencesUtils.setBoolean(app, "noAd", false);
        // Swap in a builder that records each tracked event instead of sending it.
        Field b = com.bralerix.event.Tracker.class.getDeclaredField("mExtraInfoBuilder");
        b.setAccessible(true);
        b.set(com.bralerix.event.Tracker.getTracker(), (com.bralerix.event.Tracker.ExtraInfoBuilder)
                (page, request, x) -> events.add(page + "/" + request
                        + (x.containsKey("type") ? "/" + x.getString("type") + "/" + x.getString("unit_id") : "")));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void interstitialRetriesOnceShowsReloadsAndNothingWithNoAdOrNetwork() {
        // The next Admob load fails with no fill; the manager retries once, so the listener sees
        // "failed", then "loaded".
        AdRequest.failNextLoad = AdRequest.ERROR_CODE_NO_FILL;
        m.loadAd(ACTIVE, rec); // no Facebook app: straight to the Admob interstitial
        idle();
        assertEquals(Arrays.asList("failed", "loaded"), rec.calls);
        assertTrue(m.hasAd(ACTIVE));

        rec.calls.clear();
        assertTrue(m.showAd(ACTIVE, rec, false));
        assertFalse("shown ad is used up until the reload", m.hasAd(ACTIVE));
        idle();
        // Closing the shown ad starts a reload, hence the final "loaded".
        assertEquals(Arrays.asList("opened", "closed", "loaded"), rec.calls);
        assertTrue(m.hasAd(ACTIVE));
        assertEquals(3, AdManager.mAdMap.get(ACTIVE).getTimes());

        rec.calls.clear();
        AdManager.mAdMap.clear();
        // With noAd set, neither load nor show does anything.
        SharedPreferencesUtils.setBoolean(app, "noAd", true);
        m.loadAd(ACTIVE, rec);
        assertFalse(m.showAd(ACTIVE, rec, false));
        SharedPreferencesUtils.setBoolean(app, "noAd", false);
        // Without an active network, loadAd creates no entry and calls no listener method.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        m.loadAd(ACTIVE, rec);
        idle();
        assertNull(AdManager.mAdMap.get(ACTIVE));
        assertTrue(rec.calls.toString(), rec.calls.isEmpty());
    }

    @Test
    public void facebookFirstWhenInstalledShownInItsActivityListenerToldOfClose() {
        // With the Facebook app installed, Facebook is tried first.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(fb);
        AdManager.mFbAdUintId.put(ACTIVE, "banner_ad_unit_id_interstitial");
        m.mStrategy = AdConstants.AdStrategy.Native_ins.ordinal();

        AdSettings.failNextLoad = 1001; // no fill: the Admob interstitial at once
        m.loadAd(ACTIVE, rec);
        idle();
        assertNull(m.getFbAd(ACTIVE));
        assertTrue(m.hasAd(ACTIVE));
        // The second load fills the Facebook ad and keeps the Admob one.
        m.loadAd(ACTIVE, rec);
        idle();
        assertNotNull(m.getFbAd(ACTIVE));

        // The true flag shows the ad in the brand interstitial activity.
        assertTrue(m.showAd(ACTIVE, rec, true));
        assertEquals(BrandInterstitialAcitivity.class.getName(), nextStarted());
        rec.calls.clear();
        // Passing false shows the Facebook ad in its own activity, titled from that ad.
        assertTrue(m.showInterstitialAd(ACTIVE, rec, false));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(FacebookInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<FacebookInterstitialActivity> c =
                Robolectric.buildActivity(FacebookInterstitialActivity.class, shown).setup();
        assertEquals(m.getFbAd(ACTIVE).getAdTitle(),
                ((TextView) c.get().findViewById(R.id.nativeAdTitle)).getText().toString());
        // The close button finishes the activity; once destroyed, the listener hears only
        // "closed".
        c.get().findViewById(R.id.ads_close).performClick();
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertEquals(Arrays.asList("closed"), rec.calls);
    }

    @Test
    public void openingAdEverySecondCallShownInInterstitialActivity() {
        // The opening ad loads only on every second call: the first returns false and loads
        // nothing.
        assertFalse(m.loadOpeningAdIfNeeded(rec));
        idle();
        assertFalse(m.isOpeningAdReady());
        assertTrue(m.loadOpeningAdIfNeeded(rec));
        idle();
        assertEquals(Arrays.asList("loaded"), rec.calls);
        assertTrue(m.isOpeningAdReady());
        assertFalse(m.needLoadOpeningAd());

        // Showing uses up the opening ad: it is no longer ready and needs a load, so a second show
        // fails.
        assertTrue(m.showMainAd(rec, false));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdmobInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        assertFalse(m.isOpeningAdReady());
        assertTrue(m.needLoadOpeningAd());
        assertFalse("shown once", m.showMainAd(rec, false));
        assertEquals(Arrays.asList("loaded", "closed"), rec.calls);
        // A forced show still starts an activity, the brand one when the flag is true.
        assertTrue(m.forceShowMainAd(rec, true));
        assertEquals(AdmobBrandInterstitialAcitivity.class.getName(), nextStarted());

        AdmobInterstitialActivity a = Robolectric.buildActivity(AdmobInterstitialActivity.class, shown).setup().get();
        assertFalse(a.isFinishing());
        assertEquals("Sample ad", ((TextView) a.findViewById(R.id.nativeAdTitle)).getText().toString());
    }

    @Test
    public void mainAdShownFromItsLoadOrTheSplashInterstitialAndFailedShowClosesOnce() throws Exception {
        // Drop the native loader singleton so this test loads afresh.
        Field loader = AdmobNativeAdLoader.class.getDeclaredField("sAdmobNativeAdLoader");
        loader.setAccessible(true);
        loader.set(null, null);
        assertFalse("nothing to show", m.showMainAd(rec, false));
        // Shows the main ad from inside onAdLoaded, with no listener of its own.
        m.loadMainAd(new SimpleAdListener() {
            @Override public void onAdLoaded() { m.showMainAd(null, false); }
        });
        idle();
        assertEquals(AdmobInterstitialActivity.class.getName(), nextStarted());

        // With the loader dropped again, only the splash interstitial is loaded, and the forced
        // show uses it.
        loader.set(null, null);
        m.loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), rec);
        idle();
        assertTrue(m.forceShowMainAd(rec, false));
        rec.calls.clear();
        // The unit has an entry but nothing loaded: the show fails and tells the listener "closed"
        // exactly once.
        AdManager.mAdMap.put(ACTIVE, AdManager.createAd(ACTIVE)); // nothing loaded for the unit
        assertFalse(m.showAd(ACTIVE, rec, false));
        assertEquals(Arrays.asList("closed"), rec.calls);
    }

    @Test
    public void bannerShownOnceLoadedTracksImpressionClickAndLoad() {
        AdView adView = new AdView(app);
        // The banner stays hidden until its first load succeeds.
        m.loadAdmobBannerAd(BANNER, adView, rec);
        assertEquals(View.GONE, adView.getVisibility());
        idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        adView.getChildAt(0).performClick();
        // A failed reload leaves an already shown banner visible.
        AdRequest.failNextLoad = AdRequest.ERROR_CODE_NO_FILL;
        m.loadAdmobBannerAd(BANNER, adView, rec);
        idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(Arrays.asList("loaded", "clicked", "failed"), rec.calls);
        String id = app.getString(R.string.banner_ad_unit_id_banner);
        // Each banner impression and click is logged twice: under adBanner and as koala_ad with
        // type AM and the banner unit id.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("adBanner/impression",
                "koala_ad/impression/AM/" + id, "adBanner/click", "koala_ad/click/AM/" + id, "adBanner/load")));
    }

    @Test
    public void trackReportsClicksAndImpressionsThroughKoalaAgent() {
        // Worked mapping: no type with a Facebook unit gives FB/fb-unit. Admob gives AM with the
        // interstitial resource id. Koala gives XM/fb-unit. "load" produces no koala_ad event.
        Ad ad = AdManager.createAd(ACTIVE);
        ad.setFbAdUnitId("fb-unit");
        m.track("adIns", "impression", ad);
        ad.setAdType(AdConstants.AdType.Admob.name());
        m.track("adIns", "click", ad);
        ad.setAdType(AdConstants.AdType.Koala.name());
        m.track("adNative", "impression", ad);
        m.track("adNative", "load", ad);
        assertEquals(Arrays.asList("adIns/impression", "koala_ad/impression/FB/fb-unit",
                "adIns/click", "koala_ad/click/AM/" + app.getString(R.string.banner_ad_unit_id_interstitial),
                "adNative/impression", "koala_ad/impression/XM/fb-unit", "adNative/load"), events);
    }
}
