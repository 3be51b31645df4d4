package com.nordara.koala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.bralerix.datacollect.sdk.config.AdConfig;
import com.bralerix.datacollect.sdk.config.ConfigConstants;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.WordConfig;
import com.bralerix.datacollect.sdk.helper.FileHelper;
import com.bralerix.datacollect.sdk.helper.ThreadHelper;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.server.CollectionServer;
import com.bralerix.datacollect.util.MD5Util;
import com.common.track.Tracker;
import com.common.track.TrackerCompat;

import net.valleto.prmotion.BaseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Events go to a local CollectionServer, and saved records are read back from the agent's files.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Application app;
    private File config;
    private CollectionServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        drain(); // App.onCreate's queued app_launch/app_start post goes out before this test's server is set
        config = File.createTempFile("collection-config", ".json");
        writeConfig("{}");
        server = new CollectionServer(config, null).start(0);
        ConfigConstants.setServerUrl(server.url());
        // Clears the cached Analytics and event Tracker instances, so Tracker.init starts fresh in
        // each test.
        for (Class<?> c : new Class<?>[]{Analytics.class, com.bralerix.event.Tracker.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(c == Analytics.class ? "sInstance" : "sTracker");
            f.setAccessible(true);
            f.set(null, null);
        }
        Tracker.init(app, "test_id", "test_key");
        drain();
        FileHelper.file(app, "operate").delete(); // App.onCreate's app_launch/app_start, if kept
    }

    @After
    public void tearDown() {
        server.stop();
        config.delete();
    }

    private void writeConfig(String json) throws Exception {
        Files.write(config.toPath(), json.getBytes("UTF-8"));
    }

    /** Runs the agent's thread empty (tasks may queue more tasks). */
    private static void drain() throws Exception {
        // Each round waits for the tasks queued before its marker. Four rounds cover tasks queued
        // by other tasks up to four deep.
        for (int i = 0; i < 4; i++) {
            CountDownLatch l = new CountDownLatch(1);
            ThreadHelper.fileCall(l::countDown);
            // The 20 s bound turns a stuck agent thread into a failed test.
            assertTrue(l.await(20, TimeUnit.SECONDS));
        }
    }

    private List<JSONObject> saved(String type) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        File f = FileHelper.file(app, type);
        // One JSON object per line; no file means nothing is saved and gives an empty list.
        if (f.exists()) for (String l : Files.readAllLines(f.toPath())) out.add(new JSONObject(l));
        return out;
    }

    @Test
    public void onEventSavesOperateRecordWithCommonExtras() throws Exception {
        Tracker.onEvent(app, "theme", "click", com.bralerix.event.Tracker.newExtra().put("source", "home"));
        Tracker.onCountEvent(app, "theme_recommend_show", null);
        Tracker.onEvent(app, "back_dialog_show");
        drain();
        List<JSONObject> ops = saved("operate");
        assertEquals(3, ops.size());
        JSONObject e = ops.get(0), extra = e.getJSONObject("extra");
        assertEquals("theme", e.getString("category"));
        assertEquals("click", e.getString("action"));
        // oid is the MD5 of key, category and action joined, here "test_keythemeclick".
        assertEquals(MD5Util.md5("test_key" + "theme" + "click"), e.getString("oid"));
        assertEquals("home", extra.getString("source"));
        assertTrue(extra.has("kb_lang") && extra.has("kb_time_zone") && extra.has("kb_current_time"));
        // A count event is saved with the action "count".
        assertEquals("count", ops.get(1).getString("action"));
        // onEvent only saves; nothing is uploaded yet.
        assertTrue(server.of("operate").isEmpty());
    }

    @Test
    public void onEventRealTimePostsAtOnce() throws Exception {
        Tracker.onEventRealTime(app, "app_start", "pkg", null);
        drain();
        List<String> got = server.of("operate_realtime");
        assertEquals(1, got.size());
        JSONObject e = new JSONObject(got.get(0));
        assertEquals("1", e.getJSONObject("extra").getString("realtime_event"));
        assertTrue(saved("operate").isEmpty());
    }

    @Test
    public void promotionPageTracking() throws Exception {
        ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class).create().resume();
        // 1.5 s on the page, so the saved duration t is at least 1500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        drain(); // onUse's upload (queued behind the agent's own tasks) is done before pv and the duration are saved
        c.pause();
        c.get().onBackPressed();
        drain();
        // onUse uploaded page_enter at once (no operate upload yet); pv and the duration stay saved.
        assertEquals("page_enter", new JSONObject(server.of("operate").get(0)).getString("action"));
        List<JSONObject> ops = saved("operate");
        assertEquals(2, ops.size());
        assertEquals("pv", ops.get(0).getString("id"));
        assertTrue(Long.parseLong(ops.get(0).getJSONObject("extra").getString("t")) >= 1500);
        assertEquals("page", ops.get(1).getString("category"));
        // Throws unless the page record's action is a number.
        Long.parseLong(ops.get(1).getString("action"));
        assertTrue(server.of("meta").toString().contains("\"launch_type\":\"app\""));
    }

    @Test
    public void samplingAndDailyOverflow() throws Exception {
        // Only two more events fit under the daily threshold.
        long limit = AgentData.getDayeventdatatotal() + 2; // App.onCreate's event counts too
        // "blocked"/"a" has its oid listed as out, and "sampled"/"b" has a sampling rate of 0. Of
        // the six events, only two "ok" ones are kept.
        writeConfig("{\"event_size_threshold\":" + limit + ",\"event_oid_out\":[\"" + MD5Util.md5("test_keyblockeda")
                + "\"],\"event_oid_sampling\":{\"" + MD5Util.md5("test_keysampledb") + "\":0}}");
        Analytics.getAnalytics(app).forceUpdateStrategy();
        drain();
        Tracker.onEvent(app, "blocked", "a");
        Tracker.onEvent(app, "sampled", "b");
        for (int i = 0; i < 4; i++) Tracker.onEvent(app, "ok", "c");
        drain();
        assertEquals(2, saved("operate").size());
        // The overflowing events set the flag and report one error.
        assertTrue(AgentData.isDataEventoverflow());
        List<String> errors = server.of("error");
        assertEquals(1, errors.size());
        // The message joins threshold and type with no separator, e.g.
        // "threshold=12up_sdk_type=operate".
        assertEquals("threshold=" + limit + "up_sdk_type=operate", new JSONObject(errors.get(0)).getString("des"));
    }

    @Test
    public void uploadAfterIntervalAndOnConnectivityChange() throws Exception {
        Tracker.onEvent(app, "a", "b");
        Bundle use = new Bundle();
        // The first onUse uploads the saved event and removes the file.
        TrackerCompat.getAnalyticsService().onUse(use);
        drain();
        assertEquals(1, server.of("operate").size());
        assertFalse(FileHelper.file(app, "operate").exists());

        Tracker.onEvent(app, "a", "b");
        TrackerCompat.getAnalyticsService().onUse(use);
        drain();
        // A second onUse inside the upload interval keeps the new event saved.
        assertEquals(1, server.of("operate").size()); // interval not passed
        assertEquals(1, saved("operate").size());

        // A failed last fetch makes the connectivity change fetch the config again and upload what
        // is saved.
        AgentData.setLastFetchConfigSuccess(app, false);
        new AgentReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain();
        assertTrue(AgentData.isLastFetchConfigSuccess(app));
        assertEquals(2, server.of("operate").size());
        assertTrue(saved("operate").isEmpty());
    }

    @Test
    public void configFetchedAndLastFetchState() throws Exception {
        writeConfig("{\"event_interval\":1234,\"word_switch\":1,\"ad\":{\"x\":1}}");
        Analytics.getAnalytics(app).forceUpdateStrategy();
        drain();
        assertTrue(AgentData.isLastFetchConfigSuccess(app));
        assertEquals(1234, EventConfig.getInstance().event_interval);
        assertTrue(WordConfig.getInstance().word_switch);
        assertEquals(1, AdConfig.getInstance().ad.getInt("x"));

        // With no config to fetch, the fetch fails but the values fetched before stay.
        config.delete();
        Analytics.getAnalytics(app).forceUpdateStrategy();
        drain();
        assertFalse(AgentData.isLastFetchConfigSuccess(app));
        assertEquals(1234, EventConfig.getInstance().event_interval);
    }
}
