/*
 * Reports AdMob ad events as real-time tracker events. The event category is the layout string
 * given at construction, and the names are ad_success, ad_failed, ad_closed, ad_click and ad_show.
 */
package com.bralerix.plugin.ad;

import com.common.track.Tracker;
import com.bralerix.plugin.manager.App;

public class SimpleAdmobAdListener extends com.google.android.gms.ads.AdListener{
    private String layout;

    public SimpleAdmobAdListener(String layout) {
        this.layout = layout;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // Every error code reaches the default case, so each failure reports the same ad_failed
        // event without the code.
        switch (i) {
            default:
                Tracker.onEventRealTime(App.getContext(), layout, "ad_failed", null);
                break;
        }
    }

    @Override
    public void onAdLoaded() {
        Tracker.onEventRealTime(App.getContext(), layout, "ad_success", null);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Tracker.onEventRealTime(App.getContext(), layout, "ad_closed", null);

    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        Tracker.onEventRealTime(App.getContext(), layout, "ad_click", null);

    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        Tracker.onEventRealTime(App.getContext(), layout, "ad_show", null);
    }
}
