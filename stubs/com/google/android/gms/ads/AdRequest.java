// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an ad request. There is no ad
// network here: every load answers on the main looper; a test sets failNextLoad to an error code so
// that the next load fails with it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    /** Error code of the next load's failure, or 0 for success; each load consumes it. */
    public static volatile int failNextLoad = 0;

    /** Takes failNextLoad and hands the result (0 = loaded, else the error code) to the main looper. */
    static void answer(final IntConsumer result) {
        final int error = failNextLoad;
        failNextLoad = 0;
        new Handler(Looper.getMainLooper()).post(() -> result.accept(error));
    }

    public static class Builder {
        /** No ad network here, so test devices change nothing. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
