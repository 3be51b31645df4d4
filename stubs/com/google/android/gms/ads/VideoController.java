// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): video of a native ad; the
// placeholder ads carry no video.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
