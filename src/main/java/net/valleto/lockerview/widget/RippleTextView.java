package net.valleto.lockerview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button text that can show a ripple: startRipple grows a translucent circle from the given point
 * (in this view's coordinates) until it covers the view, then clears it.
 */
public class RippleTextView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX, mY, mRadius;
    private ValueAnimator mAnimator;

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x55 is 85 of 255, a white about one third opaque.
        mPaint.setColor(0x55FFFFFF);
    }

    public void startRipple(int x, int y) {
        mX = x;
        mY = y;
        // A running ripple is cancelled first, so two animators never write mRadius at once.
        if (mAnimator != null) mAnimator.cancel();
        // The diagonal covers the view from any start point inside it. A 300x400 view gives a
        // radius of 500.
        mAnimator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float r = (Float) animation.getAnimatedValue();
                // The last frame sets the radius to 0, so the full circle is not left drawn once
                // the ripple ends.
                mRadius = animation.getAnimatedFraction() >= 1f ? 0 : r;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is drawn after the text, so it lies over it.
        if (mRadius > 0) canvas.drawCircle(mX, mY, mRadius, mPaint);
    }
}
