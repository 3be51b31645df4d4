package com.common.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.common.widgets.target.BitmapViewTarget;

public class UiUtils {

    public static void setBackgroundByGlide(Context context, int resId, View imageView) {
        // Does nothing for a missing context, a zero resource id or a missing view.
        if (context == null || resId == 0 || imageView == null) return;
        try {
            Glide.with(context)
                    .load(resId)
                    .asBitmap()
                    .into(new BitmapViewTarget(context, imageView));
        } catch (Exception e) {
            // Load errors are only printed, so the view keeps its current background.
            e.printStackTrace();
        }
    }

    /**
     * Binds the load to the fragment lifecycle; the target is built with the fragment's activity,
     * which is null if the fragment is detached.
     */
    public static void setBackgroundByGlide(Fragment fragment, int resId, View imageView) {
        if (fragment == null || resId == 0 || imageView == null) return;
        try {
            Glide.with(fragment)
                    .load(resId)
                    .asBitmap()
                    .into(new BitmapViewTarget(fragment.getActivity(), imageView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pixel sizes come from the resource display metrics and follow the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
