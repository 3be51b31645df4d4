// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): the contract of a network's native-ad loader.
package com.xinmei.adsdk.nativeads;

public interface AdManager {
    void loadAd(ADFactory.ADRequestSetting request, NativeAdListener.RequestAdListener requestAdListener);

    void loadAdList(ADFactory.ADRequestSetting request, NativeAdListener.RequestAdListListener listAdListener);
}
