/*
 * Decides whether to show an ad, and how, for the keyboard-inactive state. The build flag
 * THEME_APPLY_USE_NATIVE_ADMOD_AD chooses between two paths. With the flag set, it checks and
 * shows cached native ads and prefers Native_Theme_Apply over Native_Theme_Apply_Default;
 * otherwise it uses the Ins_active interstitial unit. Both paths also require hasConfigToShowAd
 * from the parent state.
 */
package com.bralerix.plugin.ad;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

public class KeyboardInactiveAdState extends ActiveAdState {

    /**
     * On the native path this asks for a cached native ad; on the other path it asks AdManager
     * whether the unit has any ad.
     */
    private boolean hasAd(int adUnit) {
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            return AdManager.getInstance().hasCachedNativeAd(adUnit);
        } else {
            return AdManager.getInstance().hasAd(adUnit);
        }
    }

    @Override
    public boolean checkShowAdCondition() {
        boolean canShow = true;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            canShow = canShow && hasConfigToShowAd() && (hasAd(AdConstants.AdUnit.Native_Theme_Apply.ordinal())
                    || hasAd(AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal()));
        } else {
            canShow = canShow && hasConfigToShowAd() && hasAd(AdConstants.AdUnit.Ins_active.ordinal());
        }
        return canShow;
    }

    @Override
    public boolean showAd(SimpleAdListener listener) {
        boolean hasShown = false;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            int adId;
            // The check order sets priority: when both units are cached, the themed unit wins.
            // When neither is cached, false is returned without calling AdManager.
            if (hasAd(AdConstants.AdUnit.Native_Theme_Apply.ordinal())) {
                adId = AdConstants.AdUnit.Native_Theme_Apply.ordinal();
            } else if (hasAd(AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal())) {
                adId = AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal();
            } else {
                return hasShown;
            }
            hasShown = AdManager.getInstance().showNativeAd(adId, App.getContext(), listener);

        } else {
            hasShown = AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(), listener, false);
        }
        return hasShown;
    }
}
