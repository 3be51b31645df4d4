// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): callbacks of native-ad loads.
package com.xinmei.adsdk.nativeads;

import java.util.List;

public class NativeAdListener {
    public interface RequestAdListener {
        void onSuccess(NativeAd nativeAd);

        void onFailure(String reason, int errorCode);
    }

    public interface RequestAdListListener {
        void onSuccess(List<NativeAd> nativeAdList);

        void onFailure(String reason, int errorCode);
    }

    public interface UpdateAdListListener {
        void onSuccess(String success, List<NativeAd> nativeAdList);

        void onFailure(String errorInfo, int errorCode);
    }
}
