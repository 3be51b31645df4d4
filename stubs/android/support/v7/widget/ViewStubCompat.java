/*
 * Stand-in for android.support.v7.widget.ViewStubCompat (support library v7, not served): an
 * invisible, empty view that inflate() replaces in its parent, at its place and with its layout
 * params, by its layout (android:layout or setLayoutResource), giving that the android:inflatedId.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewStubCompat extends View {
    // Sorted ascending, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.layout, android.R.attr.inflatedId};
    private int mLayoutResource;
    private int mInflatedId;

    public ViewStubCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewStubCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
        mLayoutResource = a.getResourceId(0, 0);
        mInflatedId = a.getResourceId(1, NO_ID);
        a.recycle();
        // Here setVisibility only hides or shows, and there is no OnInflateListener; the library
        // class inflates on VISIBLE or INVISIBLE.
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public void setLayoutResource(int layoutResource) {
        mLayoutResource = layoutResource;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    public View inflate() {
        ViewParent viewParent = getParent();
        if (!(viewParent instanceof ViewGroup)) {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
        }
        if (mLayoutResource == 0) {
            throw new IllegalArgumentException("ViewStub must have a valid layoutResource");
        }
        ViewGroup parent = (ViewGroup) viewParent;
        View view = LayoutInflater.from(getContext()).inflate(mLayoutResource, parent, false);
        if (mInflatedId != NO_ID) view.setId(mInflatedId);
        int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            parent.addView(view, index, lp);
        } else {
            parent.addView(view, index);
        }
        return view;
    }
}
