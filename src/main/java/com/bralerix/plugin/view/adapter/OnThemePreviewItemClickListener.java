/*
 * Routes clicks on the preview list. The special active-preview entry goes to the
 * OnActiveClickListener given at construction and logs active_click. Any other item opens its
 * package on Google Play with the "preview" source and logs a click event whose name depends on
 * the EMOJI build flag. Long clicks are left unhandled.
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.common.track.Tracker;
import com.common.util.PackageUtil;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;

public class OnThemePreviewItemClickListener implements com.mcxtzhang.commonadapter.rv.OnItemClickListener {
    private OnActiveClickListener mOnActiveClick;

    public OnThemePreviewItemClickListener(OnActiveClickListener onActiveClick) {
        mOnActiveClick = onActiveClick;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position) {
        // The adapter supplies items as Object; anything other than an Item throws
        // ClassCastException here.
        Item item = (Item) o;
        if (ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
            mOnActiveClick.onActiveClick();
            Tracker.onEvent(App.getContext(), "active_click", "item_preview");
        } else {
            AdManager.getInstance().loadOpeningAdIfNeeded(null);
            PackageUtil.gotoGooglePlay(App.getContext(),item.pkgName,"preview");
            com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
            extra.put("name", item.pkgName);
            // The position argument is not used here; mOriginPosition stored on the item is what
            // gets logged.
            extra.put("position", item.mOriginPosition+"");
            extra.put("groupid", DataCenter.getInstance().groupId);
            if (BuildConfig.EMOJI) {
                Tracker.onEvent(App.getContext(),"guess_click","item_preview", extra);
            } else {
                Tracker.onCountEvent(App.getContext(),"theme_banner_click",extra);
            }
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
