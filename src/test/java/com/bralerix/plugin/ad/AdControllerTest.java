package com.bralerix.plugin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;

import net.valleto.lockerbase.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * Unit ordinals serve as the native ad ids.
     */
    private static final int APPLY = AdConstants.AdUnit.Native_Theme_Apply.ordinal();
    private static final int APPLY_DEFAULT = AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private AdManager m;

    /**
     * The listener and the callback append to the same list, so assertions check the combined
     * order of events.
     */
    private final SimpleAdListener listener = new SimpleAdListener() {
        @Override public void onAdLoaded() { calls.add("loaded"); }
        @Override public void onAdLoadFailed() { calls.add("failed"); }
        @Override public void onAdClicked() { calls.add("clicked"); }
    };

    private final AdController.AdLoadCallBack callBack = new AdController.AdLoadCallBack() {
        @Override public void AdStart() { calls.add("start"); }
        @Override public void AdFailed(String errorMessage) { calls.add("failed"); }
        @Override public void AdLoaded(Object obj) { calls.add("loaded"); }
        @Override public void AdClosed() { calls.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        // Process-wide singleton and caches: start with a manager bound to this App and no ads.
        Field f = AdManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        // Clearing mInstance makes getInstance build a new manager instead of reusing one from an
        // earlier test.
        f.set(null, null);
        m = AdManager.getInstance();
        m.init();
        // Ads are turned on, and anything cached for either unit by earlier tests is dropped.
        SharedPreferencesUtils.setBoolean(app, "noAd", false);
        m.consumeCachedNativeAd(APPLY);
        m.consumeCachedNativeAd(APPLY_DEFAULT);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void themeApplyNativeAdCachedPerUnitAndShownOnceThroughAdStates() {
        ActiveAdState active = new ActiveAdState();
        KeyboardInactiveAdState inactive = new KeyboardInactiveAdState();
        // Nothing is cached yet, so neither state may show.
        assertFalse(active.checkShowAdCondition());
        assertFalse(inactive.showAd(listener));

        // Only the next load fails with no fill.
        AdRequest.failNextLoad = AdRequest.ERROR_CODE_NO_FILL;
        m.loadSingleRefAdmobNativeAd(app, APPLY, listener);
        idle();
        assertFalse(inactive.checkShowAdCondition());
        m.loadSingleRefAdmobNativeAd(app, APPLY, listener);
        m.loadSingleRefAdmobNativeAd(app, APPLY, listener); // still loading: no second request
        idle();
        m.loadSingleRefAdmobNativeAd(app, APPLY, listener); // cached: told at once
        // The first is the failed load, the second the real load, and the third the immediate
        // answer from the cache.
        assertEquals(Arrays.asList("failed", "loaded", "loaded"), calls);
        // The cache is per unit, so loading APPLY leaves APPLY_DEFAULT empty.
        assertFalse(m.hasCachedNativeAd(APPLY_DEFAULT));
        assertTrue(active.checkShowAdCondition());
        assertTrue(inactive.checkShowAdCondition());

        assertTrue(active.showAd(listener));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdmobInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(APPLY, shown.getIntExtra("EXTRA_KEY_NATIVE_AD_ID", -1));
        Activity a = Robolectric.buildActivity(AdmobInterstitialActivity.class, shown).setup().get();
        // Building the ad activity takes the ad out of the cache.
        assertFalse("consumed", m.hasCachedNativeAd(APPLY));
        assertFalse(inactive.checkShowAdCondition());
        assertEquals("Sample ad", text(a.getWindow().getDecorView(), R.id.nativeAdTitle));
        // Pending work is run before the click, so the click listener is in place.
        idle();
        a.findViewById(R.id.nativeAdCallToAction).performClick();
        assertEquals("clicked", calls.get(calls.size() - 1));
    }

    @Test
    public void controllerCachesInterstitialAndNativeAdsAndWrapsBothForms() {
        AdController c = AdController.getInstance();
        String ins = "test-interstitial", nat = "test-native";
        c.getLoadAdmobInterstitialAd(app, "src", ins, true, callBack);
        // Nothing is loaded until the main looper runs.
        assertFalse(c.checkInterstitialLoaded(ins));
        idle();
        c.getLoadAdmobInterstitialAd(app, "src", ins, true, callBack); // loaded: reported at once
        assertTrue(c.showAdmobInterstitialAd(ins));
        assertFalse(c.checkInterstitialLoaded(ins));
        idle(); // closed, then the same instance reloads
        assertTrue(c.checkInterstitialLoaded(ins));
        // The one "start" shows that the second request was answered from the loaded ad without
        // starting another load.
        assertEquals(Arrays.asList("start", "loaded", "loaded", "closed", "loaded"), calls);

        c.loadAdmobNativeAd(app, "src", nat, callBack, true);
        idle();
        NativeAd ad = c.getAdmobNativeAd(nat);
        // This unit's test ad comes back in the app-install form.
        assertTrue(ad instanceof NativeAppInstallAd);
        View install = c.wrapAdView(app, ad);
        assertTrue(install instanceof NativeAppInstallAdView);
        assertEquals("Install", text(install, R.id.nativeAdCallToAction));
        idle(); // the impression reloads the unit
        assertNotNull(c.getAdmobNativeAd(nat));
        // The reload yields a new ad object under the same unit.
        assertNotSame(ad, c.getAdmobNativeAd(nat));
        c.releaseNativeAd(nat);
        assertNull(c.getAdmobNativeAd(nat));

        // A content ad is built directly to cover the second form.
        NativeContentAd content = new NativeContentAd(nat, null);
        View wrapped = c.wrapAdView(app, content);
        assertTrue(wrapped instanceof NativeContentAdView);
        assertEquals(content.getBody(), text(wrapped, R.id.nativeAdBody));
        View filled = AdmobNativeAdLoader.wrapAdView(app, content,
                LayoutInflater.from(app).inflate(R.layout.ads_native_ad, null));
        assertTrue(filled instanceof NativeContentAdView);
        // "Open" here against "Install" above shows each form fills its own call-to-action text.
        assertEquals("Open", text(filled, R.id.nativeAdCallToAction));
    }
}
