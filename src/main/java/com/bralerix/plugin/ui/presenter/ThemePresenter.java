/*
 * Connects the theme guide screen to the shared DataManager singleton. Construction registers the
 * preview and recommend listeners with it and asks DataCenter to check its request, unbind clears
 * it, and resetPreviewData passes a list through it.
 */
package com.bralerix.plugin.ui.presenter;

import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.data.DataManager;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;

import java.util.List;

/**
 * 主题向导界面Presenter
 */

public class ThemePresenter {

    private DataManager mDataManager;

    public ThemePresenter(OnPreviewModelChangeListener previewModelChangeListener,
                          OnRecommendDataChangeListener recommendDataChangeListener){
        mDataManager = DataManager.getInstance();
        mDataManager.init(previewModelChangeListener,recommendDataChangeListener);
        DataCenter.getInstance().requestWithCheck();//确保请求没过期
    }

    /**
     * reset mDataManager =null
     */
    public void unbind(){
        mDataManager =null;
        DataManager.getInstance().clear();
    }

    /**
     * Goes through getInstance rather than mDataManager, so it still reaches the singleton after
     * unbind has nulled the field.
     */
    public List<Item> resetPreviewData(List<Item> itemList){
        return DataManager.getInstance().resetData(itemList);
    }
}
