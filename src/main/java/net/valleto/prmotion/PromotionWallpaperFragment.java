package net.valleto.prmotion;

import android.support.v4.app.Fragment;

import net.valleto.item.ViewInfo;

/**
 * Wallpaper list fragment; here only its listener contract is used, implemented by the screens
 * that host wallpaper tiles (LockscreenRecyclerViewAdapter reports tile clicks through it).
 */
public class PromotionWallpaperFragment extends Fragment {

    public interface OnListFragmentInteractionListener {
        /**
         * Called with the ViewInfo of the tapped tile.
         */
        void onListFragmentInteraction(ViewInfo item);
    }
}
