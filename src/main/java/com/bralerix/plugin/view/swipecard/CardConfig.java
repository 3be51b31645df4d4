/*
 * Holds static settings for the card stack, which SwipeCallback reads while drawing; initConfig
 * must run first, or every value stays zero.
 */
package com.bralerix.plugin.view.swipecard;

import android.content.Context;
import android.util.TypedValue;

public class CardConfig {
    public static int MAX_SHOW_COUNT;//表示最多显示多少层
    public static float SCALE_GAP;//每一层之间的Gap，用于缩放
    public static int TRANS_Y_GAP;//每一层之间的Gap，用于位移
    public static float ALPHA_GAP;

    public static void initConfig(Context context,int count) {
        // The count is capped at four: a count of 6 gives 4, and 2 gives 2.
        MAX_SHOW_COUNT = count > 4 ? 4 : count;
        SCALE_GAP = 0.05f;
        ALPHA_GAP = 0.25f;
        TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, context.getResources().getDisplayMetrics());
    }
}
