// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner size in dp
// (-1 = full width, -2 = height that fits the screen).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height in pixels: a smart banner is 50 dp high. */
    int getHeightInPixels(android.content.Context context) {
        // The SDK sizes a smart banner at 32, 50 or 90 dp by screen height.
        return (int) ((height < 0 ? 50 : height) * context.getResources().getDisplayMetrics().density);
    }
}
