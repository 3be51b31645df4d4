/*
 * Button that repeatedly sweeps a highlight bitmap from beyond its left edge to beyond its right
 * edge. startAnimation drives a 0-to-1 ValueAnimator whose updates move the drawing offset left
 * and invalidate the view. onDraw paints the bitmap at that offset over the normal button, and
 * onSizeChanged supplies the distance to travel. The animator is cancelled when the view leaves
 * its window.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.ikeyboard.theme.pink.gold.kitty.R;

public class FlashButton extends AppCompatButton {

    /**
     * Loaded once in the constructor from the mg drawable and reused on every frame.
     */
    private Bitmap flashBgBitmap;
    /**
     * X offset of the bitmap; it starts at minus the bitmap's width, so nothing shows until the
     * sweep begins.
     */
    private float left;
    /**
     * The bitmap width on each side plus the view width, so the sweep starts and ends fully
     * outside the view; it stays 0 until a nonzero size is known.
     */
    private float travelWidth;
    /**
     * ValueAnimator.INFINITE by default, so it repeats until stopped; set it before startAnimation
     * to take effect.
     */
    private int repeatCount = ValueAnimator.INFINITE;

    private boolean isAnimRunning;

    private ValueAnimator mValueAnimator;

    private Paint mPaint;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable mDrawable = context.getResources().getDrawable(R.drawable.mg);
        flashBgBitmap = drawableToBitmap(mDrawable);
        left = -flashBgBitmap.getWidth();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void startAnimation() {
        isAnimRunning = true;

        // A running sweep is replaced, not joined by a second one.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the first 30% of each 1450 ms cycle moves the bitmap: 435 ms of travel,
                // then about 1015 ms of pause. Example: a 40 px bitmap on a 200 px view gives
                // travelWidth 280, so at fraction 0.15 left = -40 + 280 × 0.45 = 86.
                if (animation.getAnimatedFraction() < 0.3f) {
                    left = -flashBgBitmap.getWidth() + travelWidth * animation.getAnimatedFraction() * 3;
                    invalidate();
                }
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // The sweep stops at its next repeat when isAnimRunning is false.
                if (!isAnimRunning) {
                    animation.cancel();
                }
            }
        });
        mValueAnimator.setRepeatCount(repeatCount);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setDuration(1450).setInterpolator(new LinearInterpolator());
        mValueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates and invalidations once the view is detached.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero size is ignored, so travelWidth keeps its last usable value.
        if (w > 0 && h > 0) {
            travelWidth = flashBgBitmap.getWidth() * 2 + w;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the highlight sits above the button's own background and text.
        canvas.drawBitmap(flashBgBitmap, left, 0, mPaint);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap;

        // A BitmapDrawable hands back its own bitmap; any other drawable is rendered once into a
        // new bitmap of its intrinsic size.
        if (drawable instanceof BitmapDrawable) {

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            bitmap = bitmapDrawable.getBitmap();

        } else {

            int width = drawable.getIntrinsicWidth();

            int height = drawable.getIntrinsicHeight();

            // Non-opaque drawables need an alpha channel (ARGB_8888), while opaque ones use the
            // smaller RGB_565. A drawable with no intrinsic size reports -1, which makes
            // createBitmap throw.
            bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

            drawable.setBounds(0, 0, width, height);

            drawable.draw(new Canvas(bitmap));

        }

        return bitmap;

    }
}
