/*
 * Generic click callback that passes the clicked view, its position and its item.
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
