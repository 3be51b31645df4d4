package com.bralerix.plugin.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardStateWatcherTest {

    /**
     * xxhdpi makes density 3, so the 150 px gap below is 50 dp.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void systemBarsOverHundredPixelsAreNoOpenKeyboard() {
        View root = new View(RuntimeEnvironment.getApplication());
        Rect frame = new Rect();
        // Baseline: the visible frame; the root is declared 150 px taller than it.
        root.getWindowVisibleDisplayFrame(frame);
        final int[] opened = {0};
        // Status and navigation bars of 150 px (50 dp) with the keyboard closed.
        new SoftKeyboardStateWatcher(root, frame.height() + 150).addSoftKeyboardStateListener(
                new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        opened[0]++;
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                    }
                });
        // Trigger the layout check by hand; a 150 px gap must not count as an open keyboard.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, opened[0]);
    }
}
