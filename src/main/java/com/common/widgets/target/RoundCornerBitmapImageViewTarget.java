package com.common.widgets.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/** Glide target that shows the bitmap with its corners rounded by radius dp (corner pixels made clear). */
public class RoundCornerBitmapImageViewTarget extends BitmapImageViewTarget {
    private final float mRadius;

    public RoundCornerBitmapImageViewTarget(ImageView view, Context context, float radius) {
        super(view);
        // Converts dp to pixels, e.g. 8 dp at density 2.0 gives 16 px.
        mRadius = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource == null) {
            super.setResource(null);
            return;
        }
        // A mutable ARGB_8888 copy is needed for setPixel and for transparency. The incoming
        // bitmap itself is left unchanged.
        Bitmap out = resource.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        // The radius is capped at half the shorter side, e.g. 30 px on a 100x40 bitmap becomes 20.
        int r = (int) Math.min(mRadius, Math.min(w, h) / 2f);
        for (int y = 0; y < r; y++) {
            for (int x = 0; x < r; x++) {
                // Measures from each pixel's center to the corner circle's center at (r, r).
                // Pixels outside the circle are cleared in all four mirrored corners.
                float dx = r - x - 0.5f;
                float dy = r - y - 0.5f;
                if (dx * dx + dy * dy > r * r) {
                    out.setPixel(x, y, Color.TRANSPARENT);
                    out.setPixel(w - 1 - x, y, Color.TRANSPARENT);
                    out.setPixel(x, h - 1 - y, Color.TRANSPARENT);
                    out.setPixel(w - 1 - x, h - 1 - y, Color.TRANSPARENT);
                }
            }
        }
        super.setResource(out);
    }
}
