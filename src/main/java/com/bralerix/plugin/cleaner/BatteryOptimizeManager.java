/*
 * Process-wide singleton that broadcasts the show and hide states of the battery screen and its ad
 * to registered listeners. Listeners are held through WeakReference, so the manager never keeps
 * one alive, and cleared entries are pruned on each register and unregister. All list access
 * happens under LISTENER_LOCK, and notification runs synchronously on the caller's thread.
 */
package com.bralerix.plugin.cleaner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BatteryOptimizeManager {
    public static enum Status {
        OPTIMIZE_ACTIVITY_SHOW,
        OPTIMIZE_ACTIVITY_HIDE,
        OPTIMIZE_AD_SHOW,
        OPTIMIZE_AD_HIDE,
        NONE
    }

    public interface StatusListener {
        void onStatusChanged(Status status);
    }


    /**
     * This one lock guards mListeners for register, unregister, prune and notify.
     */
    private static final Object LISTENER_LOCK = new Object();

    // store all listeners here.
    private final List<WeakReference<StatusListener>> mListeners = new ArrayList<>();

    /**
     * Matching uses equals, so registering the same listener twice keeps only one entry. The
     * caller must hold its own strong reference, or the entry is silently dropped.
     */
    public void registerListener(StatusListener item) {
        remoteNullListeners();
        synchronized (LISTENER_LOCK) {
            boolean isContain = false;
            for (WeakReference<StatusListener> listener : mListeners) {
                if (listener != null && listener.get() != null && listener.get().equals(item)) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                mListeners.add(new WeakReference<>(item));
            }
        }
    }

    /**
     * Collects cleared references first and removes them afterwards, since removing from the
     * ArrayList while iterating it would throw.
     */
    private void remoteNullListeners() {
        synchronized (LISTENER_LOCK) {
            List<WeakReference<StatusListener>> needRemoveItem = new ArrayList<>();
            for (WeakReference<StatusListener> listener : mListeners) {
                if (listener != null && listener.get() == null) {
                    needRemoveItem.add(listener);
                }
            }
            if (needRemoveItem.size() > 0) {
                mListeners.removeAll(needRemoveItem);
            }
        }
    }

    /**
     * Removes every entry whose referent equals item; an unknown item leaves the list unchanged.
     */
    public void unregisterListener(StatusListener item) {
        remoteNullListeners();
        synchronized (LISTENER_LOCK) {
            List<WeakReference<StatusListener>> needRemoveItem = new ArrayList<>();
            for (WeakReference<StatusListener> listener : mListeners) {
                if (listener != null && listener.get() != null && listener.get().equals(item)) {
                    needRemoveItem.add(listener);
                }
            }
            if (needRemoveItem.size() > 0) {
                mListeners.removeAll(needRemoveItem);
            }
        }
    }

    private static BatteryOptimizeManager mInstance;

    /**
     * Created lazily; the method is synchronized so that concurrent first calls get the same
     * instance.
     */
    public static synchronized BatteryOptimizeManager getInstance() {
        if (mInstance == null) {
            mInstance = new BatteryOptimizeManager();
        }
        return mInstance;
    }


    /**
     * Package-private, so only classes in this package, such as BatteryOptimizeActivity, report
     * the screen's own show and hide.
     */
    final void notifyOptimizeActivityShow() {
        notifyStatusChanged(Status.OPTIMIZE_ACTIVITY_SHOW);
    }

    final void notifyOptimizeActivityHide() {
        notifyStatusChanged(Status.OPTIMIZE_ACTIVITY_HIDE);
    }

    public final void notifyOptimizeAdShow() {
        notifyStatusChanged(Status.OPTIMIZE_AD_SHOW);
    }

    public final void notifyOptimizeAdHide() {
        notifyStatusChanged(Status.OPTIMIZE_AD_HIDE);
    }

    private void notifyStatusChanged(Status status) {
        synchronized (LISTENER_LOCK) {
            // Callbacks run while the lock is held, so a listener that blocks also holds up
            // registration on other threads.
            for (WeakReference<StatusListener> listener : mListeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onStatusChanged(status);
                }
            }
        }
    }

}
