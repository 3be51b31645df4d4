/*
 * Detects the soft keyboard opening and closing by comparing the window's visible height with a
 * given screen height on every global layout pass. The constructor registers the watcher with the
 * root view's tree observer. Each layout pass recomputes the gap against a dp threshold, and only
 * a change of state is passed on to the registered listeners.
 */
package com.bralerix.plugin.view;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Estimates if the keyboard is open or closed based on screen height differences
 *
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View activityRootView;
    /**
     * Full height in pixels that the visible frame height is subtracted from; it is fixed at
     * construction.
     */
    private final int screenDisplayHeight;

    /**
     * Base threshold in dp; the initializer below adds 48 on Lollipop and later, giving 148 dp
     * there and 100 dp before.
     */
    private int DefaultKeyboardDP = 100;

    /**
     * The threshold: converted to pixels each layout pass and compared with the height difference.
     */
    private int estimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

    /**
     * Starts false, so the first layout pass with a large gap reports an open keyboard.
     */
    private boolean isSoftKeyboardOpened;

    /**
     * Stores the gap last reported to listeners as the keyboard height when it opened.
     */
    private int lastSoftKeyboardHeightInPx;

    // Listeners
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();

    public SoftKeyboardStateWatcher(View activityRootView, int screenDisplayHeight) {
        this.activityRootView = activityRootView;
        this.screenDisplayHeight = screenDisplayHeight;
        // Because registration happens in the constructor, layout callbacks can arrive as soon as
        // construction ends.
        this.activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        // Conversion uses the current display density: 148 dp at density 3.0 is 444 px.
        int estimatedKeyboardHeight = (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, estimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());
        activityRootView.getWindowVisibleDisplayFrame(r);

        // Example: screenDisplayHeight 2000 and a visible frame from top 0 to bottom 1200 give a
        // gap of 800, which is above 444, so the keyboard counts as open.
        int heightDiff = screenDisplayHeight - (r.bottom - r.top);

        Log.d(SoftKeyboardStateWatcher.class.getSimpleName(), "heightDiff: " + heightDiff);

        // Only state changes notify listeners. A diff of exactly the threshold triggers neither
        // branch, so the current state is kept.
        if (!isSoftKeyboardOpened && heightDiff > estimatedKeyboardHeight) {
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < estimatedKeyboardHeight) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    /**
     * The list accepts duplicates, so a listener added twice is notified twice, and remove drops
     * only one occurrence.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        lastSoftKeyboardHeightInPx = keyboardHeightInPx;
        // Listeners run in order of registration; null entries, which add accepts, are skipped.
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);
        void onSoftKeyboardClosed();
    }
}
