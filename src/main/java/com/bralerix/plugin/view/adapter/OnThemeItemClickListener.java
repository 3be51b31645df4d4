/*
 * Handles a click on a recommended theme. It asks AdManager to load its opening ad if needed,
 * opens the item's package on Google Play with the "recommend" source, then logs a click tagged
 * with the package name, position and current group id.
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;

import com.common.util.PackageUtil;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;

public class OnThemeItemClickListener implements OnItemClickListener<Item> {

    @Override
    public void onItemClick(View view, int position, Item item) {
        AdManager.getInstance().loadOpeningAdIfNeeded(null);
        PackageUtil.gotoGooglePlay(App.getContext(),item.pkgName,"recommend");
        Tracker.Extra extra = new Tracker.Extra();
        extra.put("name", item.pkgName);
        // The clicked adapter position is tracked, unlike the preview click, which tracks the
        // item's origin position.
        extra.put("position", position+"");
        extra.put("groupid", DataCenter.getInstance().groupId);
        // The EMOJI build flag picks the event: a guess_click event labelled item_recommend in
        // emoji builds, otherwise a counted theme_recommend_click.
        if (BuildConfig.EMOJI) {
            com.common.track.Tracker.onEvent(App.getContext(),"guess_click","item_recommend", extra);
        } else {
            com.common.track.Tracker.onCountEvent(App.getContext(),"theme_recommend_click",extra);
        }
    }
}
