/*
 * Callback fired when the preview entry keyed VIEW_TYPE_ACTIVE_PREVIEW is clicked.
 */
package com.bralerix.plugin.view.adapter;

public interface OnActiveClickListener {
	void onActiveClick();
}
