// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): video options of a request;
// the placeholder ads have no video, so they change nothing.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
