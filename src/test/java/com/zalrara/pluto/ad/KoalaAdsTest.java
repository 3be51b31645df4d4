package com.zalrara.pluto.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.facebook.ads.AdSettings;
import com.sun.net.httpserver.HttpServer;
import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.ADServer;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.utils.ThreadManager;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KoalaAdsTest {
    /**
     * One ad with an icon, banner, title, description, rating, call to action, and an impression
     * and a click beacon.
     */
    private static final String AD = "{\"status\":\"ok\",\"ads\":[{\"link\":\"http://click.example/go\",\"assets\":["
            + "{\"type\":\"icon\",\"data\":{\"url\":\"http://img.example/icon.png\"}},"
            + "{\"type\":\"banner\",\"data\":{\"url\":\"http://img.example/banner.jpg\"}},"
            + "{\"type\":\"title\",\"data\":{\"text\":\"Kitty Game\"}},"
            + "{\"type\":\"description\",\"data\":{\"text\":\"Play now\"}},"
            + "{\"type\":\"rating\",\"data\":{\"number\":4.5}},"
            + "{\"type\":\"cta\",\"data\":{\"text\":\"Install\"}}],"
            + "\"beacons\":[{\"type\":\"impression\",\"data\":{\"url\":\"http://b.example/imp\"}},"
            + "{\"type\":\"click\",\"data\":{\"url\":\"http://b.example/clk\"}}]}]}";

    private HttpServer server;
    /**
     * Set by the test thread and read by the server's handler thread, so both fields are volatile.
     */
    private volatile String reply = AD;
    private volatile String query;
    /**
     * Opens held replies; tearDown counts it down, so a held handler does not wait out its 20 s.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private volatile boolean hold;
    private NativeAd loaded;
    private String failure;

    private final NativeAdListener.RequestAdListener listener = new NativeAdListener.RequestAdListener() {
        @Override
        public void onSuccess(NativeAd nativeAd) {
            loaded = nativeAd;
        }

        @Override
        public void onFailure(String reason, int errorCode) {
            failure = reason;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v3/native", ex -> {
            query = ex.getRequestURI().getRawQuery();
            try {
                // With hold set, the reply waits up to 20 s for release, so the PubNative side
                // stays unanswered.
                if (hold) release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the ad server at this local HTTP server.
        System.setProperty(ADServer.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Clears app tokens and zone ids, so entries from one test do not reach another.
        KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.clear();
        KoalaThirdSDKAdData.PN_ZONE_ID_MAP.clear();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
        System.clearProperty(ADServer.HOST_PROPERTY);
        AdSettings.failNextLoad = 0;
    }

    /** Idles the main looper until the listener has heard an outcome (the loads run on real threads). */
    private void awaitOutcome() throws InterruptedException {
        // Up to 2000 rounds of 10 ms, about 20 s.
        for (int i = 0; i < 2000 && loaded == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private ADFactory.ADRequestSetting request(String oid) {
        // Every request uses zone "z7" and a placement id of "fb_" plus the oid.
        return new ADFactory.ADRequestSetting(oid).setPnZoneId("z7").setFbPlacementId("fb_" + oid);
    }

    @Test
    public void pubNativeRequestsAndParsesAd() throws Exception {
        // The mapped token for oid1 wins over the token set on the request.
        KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.put("oid1", "tok1");
        new PubNativeNativeAdManager(RuntimeEnvironment.getApplication())
                .loadAd(request("oid1").setPnAppToken("ignored"), listener);
        awaitOutcome();

        // The query carries the mapped token and zone, and ends with a request for one ad.
        assertTrue(query, query.contains("apptoken=tok1&") && query.contains("zoneid=z7&") && query.endsWith("adcount=1"));
        assertEquals("Kitty Game", loaded.getTitle());
        assertEquals("Play now", loaded.getDescription());
        assertEquals("Install", loaded.getCallToAction());
        assertEquals("4.5", loaded.getRate());
        assertEquals("http://img.example/icon.png", loaded.getIcon());
        // The banner is stored under the creative size "1200x628".
        assertEquals("http://img.example/banner.jpg", loaded.getCreatives().get("1200x628"));
        assertEquals("http://click.example/go", loaded.getAdUrl());
        assertEquals("[http://b.example/imp]", loaded.getImpressionUrls().toString());
        assertEquals("[http://b.example/clk]", loaded.getClickUrls().toString());
        assertEquals("PN", loaded.getStrategyName());
        assertEquals("oid1", loaded.getOid());
    }

    @Test
    public void pubNativeOkReplyWithoutAdsFails() throws Exception {
        // No ads, then only an ad without its beacons.
        String[] replies = {"{\"status\":\"ok\",\"ads\":[]}",
                "{\"status\":\"ok\",\"ads\":[{\"link\":\"http://click.example/go\",\"assets\":[]}]}"};
        for (int i = 0; i < replies.length; i++) {
            reply = replies[i];
            failure = null;
            new PubNativeNativeAdManager(RuntimeEnvironment.getApplication())
                    .loadAd(request("oid" + (2 + i)).setPnAppToken("tok"), listener);
            awaitOutcome();

            assertNull(loaded);
            assertEquals("PubNative native ad load failed.", failure);
        }
    }

    @Test
    public void racingTakesFacebookWhenLoaded() throws Exception {
        new FbPnRacingAdManager(RuntimeEnvironment.getApplication()).loadAd(request("race1").setPnAppToken("tok"), listener);
        awaitOutcome();

        assertEquals("FB", loaded.getStrategyName());
        assertEquals("Sample ad", loaded.getTitle());
    }

    @Test
    public void racingTakesPubNativeWhenFacebookFails() throws Exception {
        // The Facebook side fails, so PubNative's ad is the one delivered.
        AdSettings.failNextLoad = 1001;
        new FbPnRacingAdManager(RuntimeEnvironment.getApplication()).loadAd(request("race2").setPnAppToken("tok"), listener);
        awaitOutcome();

        assertEquals("PN", loaded.getStrategyName());
        assertEquals("Kitty Game", loaded.getTitle());
    }

    @Test
    public void racingTimesOutAfterEightSeconds() throws Exception {
        // The PubNative reply is held and Facebook fails, so only the timer can end the race.
        hold = true;
        AdSettings.failNextLoad = 1001;
        new FbPnRacingAdManager(RuntimeEnvironment.getApplication()).loadAd(request("race3").setPnAppToken("tok"), listener);
        // The race's own thread sets the 8 s timer when it gets to run: wait for it before moving the clock.
        ShadowLooper timers = shadowOf(ThreadManager.getDataHandler().getLooper());
        // Waits up to about 20 s for the timer to be set.
        for (int i = 0; i < 2000 && timers.getNextScheduledTaskTime().isZero(); i++) Thread.sleep(10);
        // The timer is due 8000 ms after the current clock.
        assertEquals(SystemClock.uptimeMillis() + 8000, timers.getNextScheduledTaskTime().toMillis());
        // 30 steps of 250 ms move the clock 7.5 s, short of the 8 s timer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertNull(failure);

        // One more second puts the clock 8.5 s on, past the timer.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        awaitOutcome();
        assertNull(loaded);
        assertEquals("load racing ad timeout", failure);
    }

    @Test
    public void racingLoadsAgainAfterTimeout() throws Exception {
        hold = true;
        AdSettings.failNextLoad = 1001;
        FbPnRacingAdManager manager = new FbPnRacingAdManager(RuntimeEnvironment.getApplication());
        manager.loadAd(request("race4").setPnAppToken("tok"), listener);
        ShadowLooper timers = shadowOf(ThreadManager.getDataHandler().getLooper());
        for (int i = 0; i < 2000 && timers.getNextScheduledTaskTime().isZero(); i++) Thread.sleep(10);
        // 9 s passes the 8 s timer at once.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        awaitOutcome();
        assertEquals("load racing ad timeout", failure);

        // Lets the held reply from the first load go out; with the latch at zero, later replies
        // are not held.
        release.countDown();
        failure = null;
        manager.loadAd(request("race5").setPnAppToken("tok"), listener);
        awaitOutcome();
        assertNull(failure);
        assertEquals("FB", loaded.getStrategyName());
    }
}
