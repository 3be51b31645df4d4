/*
 * RecyclerView that claims touch events for itself unless they fall on the adapter's last item, so
 * the inner views of the other items do not receive them.
 */
package com.bralerix.plugin.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.common.util.LOG;

/**
 * RecyclerView that intercepts touches unless they land on the last item.
 */
public class FrozenRecyclerView extends RecyclerView {

    public FrozenRecyclerView(Context context) {
        super(context);
    }

    public FrozenRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrozenRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int childCount = getAdapter().getItemCount();
        float x = e.getX();
        float y = e.getY();
        View child = findChildViewUnder(x, y);
        int childPosition = getChildLayoutPosition(child);
        LOG.e("rawX:" + x + "rawY: " + y + "childPosition:" + childPosition + " childCount" + childCount);
        // Compares the touched layout position with the last adapter index. With 5 items, a touch
        // on position 4 goes to the normal RecyclerView handling, while a touch on position 2
        // returns true and is kept from the child.
        if (childPosition != childCount -1) {
            return true;
        } else {
            return super.onInterceptTouchEvent(e);
        }
    }
}
