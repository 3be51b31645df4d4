// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the view showing an ad's cover
// image; here a plain placeholder colour.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Flat colour only; the SDK shows the ad's cover image.
        setBackgroundColor(nativeAd != null && nativeAd.isAdLoaded() ? Color.LTGRAY : Color.TRANSPARENT);
    }
}
