package com.bralerix.plugin.lock;

import static com.bralerix.plugin.manager.DataCenterTest.await;
import static com.bralerix.plugin.manager.DataCenterTest.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.stub.ContentServer;

import net.valleto.prmotion.LockerPromotionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class LockPromotionTest {

    @Test
    public void backPressesShowPromotionPagesWithServerLists() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            RequestManager.setBaseUrl(server.url());
            // Drop the singletons so the list manager is built anew and fetches from this server.
            resetSingletons();
            LockPromotionManager manager = new LockPromotionManager();
            LockerAppListManager lists = LockerAppListManager.getInstance();
            // Both lists load asynchronously; wait until each holds its two entries.
            await(() -> lists.getAppList().size() == 2 && lists.getHiLockerInfoList().size() == 2);
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // Discard earlier starts so each getNextStartedActivity below belongs to one back
            // press.
            app.clearNextStartedActivities();
            // Only the first two back presses open the promotion, at pages 0 and 1; the third
            // returns false and starts nothing.
            for (int page = 0; page < 2; page++) {
                assertTrue(manager.onBackPressed());
                Intent intent = app.getNextStartedActivity();
                assertEquals(LockerPromotionActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(page, intent.getIntExtra("INITIAL_PAGE_IDX", -1));
                // Image URLs arrive relative and are resolved against the server URL.
                assertEquals(Arrays.asList(server.url() + "images/wallpaper_1.png", server.url() + "images/wallpaper_2.png"),
                        intent.getStringArrayListExtra("HILOCKER_IMG_URLS"));
                assertEquals(Arrays.asList("net.valleto.hilocker", "com.example.cleaner"),
                        intent.getStringArrayListExtra("LOCKER_APP_PKG_NAMES"));
                assertEquals(server.url() + "images/hilocker_app.png", intent.getStringArrayListExtra("LOCKER_APP_URLS").get(0));
            }
            assertFalse(manager.onBackPressed());
            assertNull(app.getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void resetCancelsPendingCallsAndStartsCountOver() throws Exception {
        // A server that takes connections but never answers keeps both calls pending.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            RequestManager.setBaseUrl("http://127.0.0.1:" + silent.getLocalPort());
            resetSingletons();
            LockPromotionManager manager = new LockPromotionManager();
            // Two back presses while nothing answers leave two calls pending in mRequestList.
            manager.onBackPressed();
            manager.onBackPressed();
            Field field = LockerAppListManager.class.getDeclaredField("mRequestList");
            field.setAccessible(true);
            // Copy the list before reset so its calls can still be checked afterwards.
            List<?> calls = new ArrayList<>((List<?>) field.get(LockerAppListManager.getInstance()));
            manager.reset();
            assertEquals(2, calls.size());
            for (Object call : calls) {
                assertTrue(((Call<?>) call).isCanceled());
            }
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            app.clearNextStartedActivities();
            // After reset the count starts over at page 0, and the image list is empty because no
            // reply ever arrived.
            assertTrue(manager.onBackPressed());
            Intent intent = app.getNextStartedActivity();
            assertEquals(0, intent.getIntExtra("INITIAL_PAGE_IDX", -1));
            assertTrue(intent.getStringArrayListExtra("HILOCKER_IMG_URLS").isEmpty());
        }
    }
}
