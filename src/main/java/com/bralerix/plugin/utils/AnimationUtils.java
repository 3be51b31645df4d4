/*
 * Builds an endlessly repeating vertical bob for a view, starting it only when isPlay is true and
 * returning it either way.
 */
package com.bralerix.plugin.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

    /**
     * 名称：registerFloatingViewAnimator
     * <p>
     * 描述：引导图标上下浮动
     */
    public static ObjectAnimator registerFloatingViewAnimator(View view, boolean isPlay) {
        // Seven keyframes over 1500 ms give six 250 ms steps (rest, rise 15 px, drop, rise, drop,
        // rest), so the view bobs twice per cycle.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, 0, -15, 0, -15, 0, 0);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        if (isPlay) {
            animator.start();
        }
        return animator;
    }
}
