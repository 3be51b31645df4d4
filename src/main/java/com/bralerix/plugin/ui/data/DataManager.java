package com.bralerix.plugin.ui.data;

import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands DataCenter's lists to the theme screen: the preview cards (banner list topped by the active
 * keyboard preview) and the recommended themes (guess list).
 */
public class DataManager {
    private static DataManager sInstance;
    private OnPreviewModelChangeListener mPreviewListener;
    private OnRecommendDataChangeListener mRecommendListener;
    private List<Item> mPreviewList;
    private List<Item> mRecommendList;

    /**
     * Created on first use; synchronized so two threads cannot each create their own instance.
     */
    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    public void init(OnPreviewModelChangeListener previewListener, OnRecommendDataChangeListener recommendListener) {
        mPreviewListener = previewListener;
        mRecommendListener = recommendListener;
    }

    /**
     * Rebuilds both lists from DataCenter on every call. After clear() the listeners are null, so
     * results are kept but reach no screen until init is called again.
     */
    public void onRequestSuccess() {
        mPreviewList = resetData(DataCenter.getInstance().getAllBannerThemeData());
        mRecommendList = DataCenter.getInstance().getAllGuessThemeData();
        if (mPreviewListener != null) {
            mPreviewListener.onPreviewItemLoadSuccess(mPreviewList);
        }
        if (mRecommendListener != null) {
            mRecommendListener.onRecommendDataLoadSuccess(mRecommendList);
        }
    }

    /**
     * Drops the listeners and lists so the singleton no longer holds on to the screen.
     */
    public void clear() {
        mPreviewListener = null;
        mRecommendListener = null;
        mPreviewList = null;
        mRecommendList = null;
    }

    /**
     * A new list: the given items (nulls and old active items left out), then the active preview
     * item, last so that it is the top card of the stack.
     */
    public List<Item> resetData(List<Item> itemList) {
        // Example: [a, null, active, b] gives [a, b, active]. A null or empty list gives just
        // [active].
        List<Item> list = new ArrayList<>();
        // The new active item carries only its key; that key alone marks it as the active preview.
        Item active = new Item();
        active.key = ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW;
        if (itemList != null) {
            for (Item item : itemList) {
                if (item != null && !ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
                    list.add(item);
                }
            }
        }
        list.add(active);
        return list;
    }
}
