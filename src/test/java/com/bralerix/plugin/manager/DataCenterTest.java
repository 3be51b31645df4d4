package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.lock.LockerAppListManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.ui.data.DataManager;
import com.bralerix.plugin.ui.presenter.ThemePresenter;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;
import com.bralerix.stub.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
    private ContentServer server;
    private List<Item> preview;
    private List<Item> recommend;

    /** Drops the content singletons, so each test starts with no data in hand. */
    public static void resetSingletons() throws Exception {
        // Names must match the static fields exactly; reflection throws if one is renamed.
        Object[][] fields = {{DataCenter.class, "instance"}, {DataManager.class, "sInstance"},
                {LockerAppListManager.class, "mInstance"}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until done holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time. Each round runs queued main-looper work, then sleeps 5
        // ms so network threads can post results.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; the singletons are dropped so data is fetched again.
        server = ContentServer.start();
        RequestManager.setBaseUrl(server.url());
        resetSingletons();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clear both results so the wait below only ends when both callbacks of this presenter have
     * fired.
     */
    private void load() throws InterruptedException {
        preview = null;
        recommend = null;
        new ThemePresenter(items -> preview = items, items -> recommend = items);
        await(() -> preview != null && recommend != null);
    }

    @Test
    public void themeListComesFromServerOnceAndReachesListeners() throws Exception {
        // A one-element array lets the anonymous receiver count.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter(DataCenter.RD_LOAD_SUCCESS_ACTION));
        load();
        // Index 1 is the server's first theme with origin position 1; index 2 is the
        // active-preview entry.
        assertEquals(ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW, preview.get(2).key);
        assertEquals("com.ikeyboard.theme.red.rose", preview.get(1).pkgName);
        assertEquals(1, preview.get(1).mOriginPosition);
        assertEquals(server.url() + "images/green_leaf.png", recommend.get(0).image);
        assertEquals(3, recommend.size());
        assertEquals("server_group", DataCenter.getInstance().groupId);
        // A second load is answered from DataCenter: the broadcast fires again, but the server is
        // hit only once.
        load();
        await(() -> broadcasts[0] == 2);
        assertEquals(3, preview.size());
        assertEquals(1, server.hits("/theme/category/new"));
    }

    private void assertBundledList() {
        assertEquals("bundled", DataCenter.getInstance().groupId);
        assertEquals("default_2", preview.get(1).key);
        assertEquals("default_3", recommend.get(0).key);
    }

    @Test
    public void serverErrorFallsBackToBundledList() throws Exception {
        // A 500 reply falls back to the bundled list after a single request.
        server.failWith(500);
        load();
        assertBundledList();
        assertEquals(1, server.hits("/theme/category/new"));
    }

    @Test
    public void noNetworkUsesBundledListWithoutFetching() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the bundled list is used and the server is never asked.
        shadowOf(cm).setActiveNetworkInfo(null);
        load();
        assertBundledList();
        assertEquals(0, server.hits("/theme/category/new"));
    }

    @Test
    public void emptyReplyFallsBackToBundledList() throws Exception {
        for (String json : new String[]{"{\"theme\": {}}", "{}"}) { // no lists, then no data section
            resetSingletons();
            // Serve this reply from a new server on a new URL, so the base URL must be set again.
            File data = File.createTempFile("content", ".json");
            Files.write(data.toPath(), json.getBytes());
            server.stop();
            server = new ContentServer(data.getPath());
            RequestManager.setBaseUrl(server.url());
            load();
            assertBundledList();
            assertEquals(1, server.hits("/theme/category/new"));
        }
    }

    @Test
    public void callbackTellsClientServerAndNetworkErrorsApart() throws Exception {
        // Safe to read here while callbacks append to it.
        List<String> got = new CopyOnWriteArrayList<>();
        RequestManager.Callback<ResultData<RecommendList>> callback = new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                got.add("success " + data.data.recommendList.size());
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error errorType, String errorBody) {
                got.add("client " + errorType);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String errorBody) {
                got.add("server " + response.code());
            }

            @Override
            public void networkError(IOException e) {
                got.add("network");
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        // Expected sequence: a known key succeeds with 2 items, "unknown" gets 404 and so
        // NOT_FOUND, and 503 goes to serverError.
        RequestManager.getInstance().getLockerAppListApi(context).fetchRecommend("7c9x1tr_4t").enqueue(callback);
        await(() -> got.size() == 1);
        RequestManager.getInstance().getLockerAppListApi(context).fetchRecommend("unknown").enqueue(callback);
        await(() -> got.size() == 2);
        server.failWith(503);
        RequestManager.getInstance().getLockerAppListApi(context).fetchRecommend("7c9x1tr_4t").enqueue(callback);
        await(() -> got.size() == 3);
        int closedPort;
        // A port freed just now, so nothing listens there and the call ends in networkError.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        RequestManager.setBaseUrl("http://127.0.0.1:" + closedPort);
        RequestManager.getInstance().getLockerAppListApi(context).fetchRecommend("7c9x1tr_4t").enqueue(callback);
        await(() -> got.size() == 4);
        assertEquals(Arrays.asList("success 2", "client NOT_FOUND", "server 503", "network"), got);
    }
}
