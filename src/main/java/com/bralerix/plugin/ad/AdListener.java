package com.bralerix.plugin.ad;

/**
 * Callbacks of one ad unit's load and show, whichever network serves it.
 */
public interface AdListener {
    void onAdStartLoad(boolean needProgressDialog);

    void onAdLoaded();

    void onAdLoadFailed();

    void onAdOpened();

    void onAdClicked();

    /**
     * FacebookInterstitialActivity sends this from onDestroy, also when it finished without
     * showing.
     */
    void onAdClosed();
}
