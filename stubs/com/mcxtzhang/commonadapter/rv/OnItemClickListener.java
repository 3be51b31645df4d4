/*
 * Stand-in for com.mcxtzhang.commonadapter.rv.OnItemClickListener (CommonAdapter library, not
 * served): item click callbacks of CommonAdapter.
 */
package com.mcxtzhang.commonadapter.rv;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T o, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T o, int position);
}
