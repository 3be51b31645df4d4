package com.bralerix.plugin.ad;

/**
 * An AdListener that ignores every callback; override the ones needed.
 */
public class SimpleAdListener implements AdListener {
    /**
     * ThemeActivity passes a bare instance to showAd when it needs none of the callbacks.
     */
    @Override
    public void onAdStartLoad(boolean needProgressDialog) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdLoadFailed() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }
}
