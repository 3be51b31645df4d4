package com.nordara.theme.core.action;

import static com.nordara.theme.ImeStateTest.install;
import static com.nordara.theme.ImeStateTest.setIme;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordara.theme.ImeStateManager;
import com.nordara.theme.core.action.inactive.InactiveAction;
import com.nordara.theme.core.action.inactive.PreInstallInactiveAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {

    private static final String KBD = "com.emoji.coolkeyboard";
    private Application app;
    private String appName;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the app's real name, through the id that aapt gives it
        appName = app.getString(com.ikeyboard.theme.pink.gold.kitty.R.string.app_name);
        assertEquals("Pink Gold Kitty Keyboard Theme", appName);
        // The current keyboard is the stock one, so each test's state follows what it installs.
        setIme(app, "com.android.inputmethod.latin");
    }

    private void act() {
        ActionManager.action(app, ImeStateManager.getInstance().getState(app));
    }

    @Test
    public void lowerVersionOpensStorePage() {
        // One below the 30801 that counts as supported.
        install(app, KBD, 30800, false);
        act();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getPackage());
        // The store link names the package, then carries more query parameters.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + KBD + "&"));
    }

    @Test
    public void inactiveStartsKeyboardWithTheme() {
        install(app, KBD, 30801, false);
        ComponentName main = new ComponentName(KBD, KBD + ".Main");
        // The keyboard needs a launcher activity for the action to start it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        act();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(main, intent.getComponent());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals("an open keyboard task gets the theme too", flags, intent.getFlags() & flags);
        assertTrue(intent.getBooleanExtra("fromtheme", false));
        assertEquals(app.getPackageName(), intent.getStringExtra("themepackname"));
        assertEquals(appName, intent.getStringExtra("themename"));
    }

    @Test
    public void preInstalledKeyboardOpensSetupWizard() {
        // The supported version installed as a system app.
        install(app, KBD, 30801, true);
        act();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.nordara.keyboard.kika.action.SETUP_WIZARD", intent.getAction());
        assertEquals(KBD, intent.getPackage());
        assertEquals(appName, intent.getStringExtra("themename"));
    }

    @Test
    public void activeBroadcastsThemeAndToast() {
        install(app, KBD, 30801, false);
        setIme(app, KBD);
        act();
        // The broadcast from act() has no toast; the second one asks for it.
        ActionManager.sendToastBroadcast(app, KBD);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            Intent intent = sent.get(i);
            // Both broadcasts use the keyboard's package name as their action.
            assertEquals(KBD, intent.getAction());
            assertEquals(app.getPackageName(), intent.getStringExtra("themepackname"));
            assertEquals(appName, intent.getStringExtra("themename"));
            assertEquals(i == 1, intent.getBooleanExtra("show_toast", false));
        }
    }

    @Test
    public void creatorKeepsOneInstancePerStatus() {
        // Actions are cached per status and class: the same pair gives the same object, another
        // status a new one.
        Action first = ActionCreator.getAction(3, InactiveAction.class);
        assertSame(first, ActionCreator.getAction(3, InactiveAction.class));
        assertNotSame(first, ActionCreator.getAction(5, InactiveAction.class));
        assertTrue(ActionCreator.getAction(3, PreInstallInactiveAction.class) instanceof PreInstallInactiveAction);
    }
}
