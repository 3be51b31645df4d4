package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * 推荐主题列表数据是否改变
 */

public interface OnRecommendDataChangeListener {
    /**
     * 推荐主题列表数据加载完成
     */
    void onRecommendDataLoadSuccess(List<Item> itemList);
}
