package com.bralerix.plugin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.datacollect.sdk.config.ConfigConstants;
import com.bralerix.datacollect.server.CollectionServer;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.stub.ContentServer;
import com.nordara.theme.ImeStateTest;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test; see README): boots App and the launcher under Robolectric with the content
 * and collection stand-ins, then prints the screen's view tree. -Dkeyboard=installed or current
 * installs the supported keyboard (current also makes it the input method).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static ContentServer content;
    private static CollectionServer collection;

    /** Before App is created, so that its config fetch and app_launch reach the collection stand-in. */
    @BeforeClass
    public static void startServers() throws Exception {
        content = ContentServer.start();
        // The config file is read relative to the working directory, so the start must run from
        // the project root.
        collection = new CollectionServer(new File("stubs/collection-config.json"), null).start(0);
        // Both URLs are set here, before App reads them.
        RequestManager.setBaseUrl(content.url());
        ConfigConstants.setServerUrl(collection.url());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without -Dkeyboard, the value "none" leaves the keyboard uninstalled and the splash is
        // shown.
        String keyboard = System.getProperty("keyboard", "none");
        if (!"none".equals(keyboard)) {
            ImeStateTest.install(app, "com.qisiemoji.inputmethod", 300000, false);
            if ("current".equals(keyboard)) {
                ImeStateTest.setIme(app, "com.qisiemoji.inputmethod");
            }
        }
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // The main looper runs for 3 s of wall time, idling every 20 ms. Server replies posted
        // back to it land before the tree is printed.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity.getWindow().getDecorView(), "");
    }

    @AfterClass
    public static void stopServers() {
        content.stop();
        collection.stop();
    }

    private static void print(View view, String indent) {
        // Views without an id (0 or NO_ID) have no resource entry name, so the lookup is skipped
        // for them.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Anything not VISIBLE or GONE is INVISIBLE.
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            // Depth-first, with two more spaces of indent per level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
