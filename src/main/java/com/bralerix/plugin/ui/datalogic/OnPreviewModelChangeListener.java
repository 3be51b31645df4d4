/*
 * Callback that receives the preview list of items once it has loaded.
 */
package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * 预览主题模式列表数据是否改变
 */

public interface OnPreviewModelChangeListener {
    void onPreviewItemLoadSuccess(List<Item> itemList);
}
