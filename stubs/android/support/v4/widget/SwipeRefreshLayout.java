/*
 * Stand-in for android.support.v4.widget.SwipeRefreshLayout (not in support-v4 r7): holds one
 * content child filling it; a downward pull that starts while the child cannot scroll up draws a
 * turning spinner at the top, and when released past 64 dp starts refreshing and calls
 * OnRefreshListener.onRefresh. setRefreshing(false) hides the spinner.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
    private OnRefreshListener mListener;
    private boolean mRefreshing, mBeingDragged;
    private float mDownY, mPull;
    private final int mSlop, mTrigger;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (64 * getResources().getDisplayMetrics().density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF2196F3);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Only the first color is used here. The library cycles through all the given colors.
     */
    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) mPaint.setColor(colors[0]);
    }

    /**
     * The spinner disappears at once here. The library animates it in and out.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mPull = 0;
        invalidate();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        View t = target();
        if (t != null) {
            t.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View c = target();
        if (c != null) {
            c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View t = target();
        if (!isEnabled() || mRefreshing || t == null || t.canScrollVertically(-1)) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mSlop) mBeingDragged = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mPull = Math.max(0, (ev.getY() - mDownY) * 0.5f);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                boolean refresh = mPull > mTrigger;
                setRefreshing(refresh);
                if (refresh && mListener != null) mListener.onRefresh();
                return true;
            case MotionEvent.ACTION_CANCEL:
                setRefreshing(false);
                return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && mPull <= 0) return;
        float r = 12 * getResources().getDisplayMetrics().density;
        float cy = mRefreshing ? mTrigger / 2f : Math.min(mPull, mTrigger) / 2f;
        float start = mRefreshing ? (SystemClock.uptimeMillis() % 1000) * 0.36f : mPull;
        canvas.drawArc(new RectF(getWidth() / 2f - r, cy - r, getWidth() / 2f + r, cy + r), start, 270, false, mPaint);
        if (mRefreshing) postInvalidateOnAnimation();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
