/*
 * Runs a one- or two-step tap-through guide over an inflated overlay and records in default shared
 * preferences which steps were already shown. show reads both flags and inflates the stub only if
 * a step is pending. It starts with step one, or with step two if only that remains. The
 * container's click listener reads mCurrentStep and either advances from step one to step two or
 * hides the overlay and stops the animation. Step two is pending only when LockPromotionManager
 * reports that the lock promotion is needed and its flag is unset.
 */
package com.bralerix.plugin.guide;

import android.content.SharedPreferences;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.common.util.SharedPreferenceUtil;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.bralerix.plugin.manager.App;

/**
 * Guide process of plugin app
 * When to guide:
 * - step one not shown yet ==> guide step one.
 * - lock promotion needed & step two not shown yet ==> guide step two.
 * Process of guide for one launch:
 * GuideStepOne ==> GuideStepTwo
 */

public class GuideHelper {

    private final String GUIDE_STEP_ONE = "com.nordara.theme.shared.preference.key.GUIDE_STEP_ONE";
    private final String GUIDE_STEP_TWO = "com.nordara.theme.shared.preference.key.GUIDE_STEP_TWO";

    /**
     * GuideView.STEP_ONE or STEP_TWO; the click listener reads it to tell whether a tap ends the
     * guide or moves to step two.
     */
    private int mCurrentStep = GuideView.STEP_ONE;

    /**
     * True means the step is skipped: each flag holds whether that step was already shown, and
     * step two is also true when no lock promotion is needed. Both are set once in show and not
     * updated afterwards.
     */
    private boolean mShowStepOne;
    private boolean mShowStepTwo;

    public GuideHelper() {
    }

    private boolean checkStepOneGuide() {
        return hasStepOneShown();
    }

    private boolean checkStepTwoGuide() {
        // A false result here makes the method return true, treating step two as done so it is
        // never displayed.
        boolean needCheckStepTwo = LockPromotionManager.needShowLockPromotion();
        if (needCheckStepTwo) {
            return hasStepTwoShown();
        }
        return true;
    }

    protected boolean hasStepOneShown() {
        return getGuideSharedPreference().getBoolean(GUIDE_STEP_ONE, false);
    }

    protected boolean hasStepTwoShown() {
        return getGuideSharedPreference().getBoolean(GUIDE_STEP_TWO, false);
    }

    private SharedPreferences getGuideSharedPreference() {
        return SharedPreferenceUtil.getDefault(App.getContext());
    }

    private void setGuideStepOneShown() {
        // The flag is written on a work thread with commit. It is set when the step is displayed,
        // before the user taps through it.
        App.commitInWorkThread(new Runnable() {
            @Override
            public void run() {
                getGuideSharedPreference().edit()
                        .putBoolean(GUIDE_STEP_ONE, true)
                        .commit();
            }
        });
    }

    private void setGuideStepTwoShown() {
        App.commitInWorkThread(new Runnable() {
            @Override
            public void run() {
                getGuideSharedPreference().edit()
                        .putBoolean(GUIDE_STEP_TWO, true)
                        .commit();
            }
        });
    }

    private void showGuideStepOne(FrameLayout container, GuideView view) {
        setCurrentStep(GuideView.STEP_ONE);
        container.setVisibility(View.VISIBLE);
        view.layoutAndAnim(GuideView.STEP_ONE, container.getContext());
        setGuideStepOneShown();
    }

    private void showGuideStepTwo(FrameLayout container, GuideView view) {
        setCurrentStep(GuideView.STEP_TWO);
        container.setVisibility(View.VISIBLE);
        view.layoutAndAnim(GuideView.STEP_TWO, container.getContext());
        setGuideStepTwoShown();
    }

    /**
     * Example, fresh install with the lock promotion needed: show displays step one. The first tap
     * hides the container, and showGuideStepTwo makes it visible again with new content. The
     * second tap, now at STEP_TWO, hides it for good. Without the lock promotion, mShowStepTwo is
     * true, so the first tap ends the guide.
     */
    private View.OnClickListener setGuideOnClickListener(final FrameLayout guideContainer, final GuideView guideView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentStep == GuideView.STEP_TWO) { // final
                    dismissView(guideContainer);
                    guideView.destroyAnimator();
                    return;
                }
                if (mCurrentStep == GuideView.STEP_ONE) { // guide step two
                    dismissView(guideContainer);
                    if (!mShowStepTwo) {
                        showGuideStepTwo(guideContainer, guideView);
                    } else { // final
                        guideView.destroyAnimator();
                    }
                }
            }
        };
        return listener;
    }

    private void dismissView(View view) {
        view.setVisibility(View.GONE);
    }

    private void setCurrentStep(int step) {
        this.mCurrentStep = step;
    }

    /**
     * Call at most once per stub, because inflating replaces the stub in its parent and a second
     * inflate fails. When both steps are done, nothing is inflated and no listener is set.
     */
    public void show(ViewStubCompat viewStub) {
        mShowStepOne = checkStepOneGuide();
        mShowStepTwo = checkStepTwoGuide();
        if (!mShowStepOne || !mShowStepTwo) {
            FrameLayout container = (FrameLayout) viewStub.inflate();
            GuideView guideView = new GuideView(container);
            container.setOnClickListener(setGuideOnClickListener(container, guideView));
            if (!mShowStepOne) {
                showGuideStepOne(container, guideView);
            } else if (!mShowStepTwo) {
                showGuideStepTwo(container, guideView);
            }
        }
    }
}
