/*
 * Decides whether the theme-apply ad can be shown and shows it, going through the AdManager
 * singleton. BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD picks the mode: in native mode a
 * preferred native unit is tried first and a default native unit second, otherwise only the
 * Ins_active unit is used. checkShowAdCondition and showAd apply the same unit order, but only
 * checkShowAdCondition consults the SHOW_AD switch.
 */
package com.bralerix.plugin.ad;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

public class ActiveAdState {

    /**
     * Protected so a subclass can override the global switch; only checkShowAdCondition calls it.
     */
    protected boolean hasConfigToShowAd() {
        return BuildConfig.SHOW_AD;
    }

    /**
     * In native mode this asks AdManager for a cached native ad, otherwise for its general ad
     * cache. AdConstants.AdUnit ordinals serve as unit keys, so reordering that enum changes which
     * unit is addressed.
     */
    private boolean hasAd(int adUnit) {
        return BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD ?
                AdManager.getInstance().hasCachedNativeAd(adUnit) :
                AdManager.getInstance().hasAd(adUnit);
    }

    public boolean checkShowAdCondition() {
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            return (hasConfigToShowAd() && (hasAd(AdConstants.AdUnit.Native_Theme_Apply.ordinal())
                    || hasAd(AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal())));
        } else {
            return (hasConfigToShowAd() && hasAd(AdConstants.AdUnit.Ins_active.ordinal()));
        }
    }

    public boolean showAd(SimpleAdListener adListener) {
        boolean showAdSuccess = false;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            int adUnit;
            // The preferred native unit wins when both are cached. With neither cached, it returns
            // false without calling AdManager to show anything.
            if (hasAd(AdConstants.AdUnit.Native_Theme_Apply.ordinal())) {
                adUnit = AdConstants.AdUnit.Native_Theme_Apply.ordinal();
            } else if (hasAd(AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal())) {
                adUnit = AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal();
            } else {
                return false;
            }
            showAdSuccess = AdManager.getInstance().showNativeAd(adUnit, App.getContext(), adListener);
        } else {
            showAdSuccess = AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(), adListener, false);
        }
        return showAdSuccess;
    }
}
