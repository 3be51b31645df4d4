/*
 * Positions and animates the finger, lock and text images inside a guide overlay for step one or
 * step two. layoutAndAnim applies the step's margins, swaps in its drawables and starts an
 * endlessly reversing finger animation. Only one animator is kept, and starting either step
 * cancels the previous one. destroyAnimator has to be called to stop it, since the repeat count is
 * infinite.
 */
package com.bralerix.plugin.guide;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.pink.gold.kitty.R;

public class GuideView {

    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;

    /**
     * The inflated overlay, which must contain the three image ids looked up in the constructor;
     * later calls use those views directly.
     */
    private View mView;


    private ImageView mFingerView;
    private ImageView mLockView;
    private ImageView mGuideTxtView;

    private ObjectAnimator mAnimator;

    /**
     * Durations in milliseconds of one pass of each step's finger animation. With REVERSE
     * repetition a full back-and-forth cycle takes twice as long, so 1800 ms for step one and 800
     * ms for step two.
     */
    private int mAnimStepOneDuration = 900;
    private int mAnimStepTwoDuration = 400;

    protected GuideView(FrameLayout view) {
        mView = view;
        mFingerView = (ImageView) mView.findViewById(R.id.guide_step_finger);
        mLockView = (ImageView) mView.findViewById(R.id.guide_lock);
        mGuideTxtView = (ImageView) mView.findViewById(R.id.guide_step_txt);
    }

    /**
     * A step value other than STEP_ONE or STEP_TWO does nothing. Layout runs before the animation,
     * so the translation is applied from the finger's new resting position.
     */
    public void layoutAndAnim(int step, Context context) {
        switch (step) {
            case STEP_ONE:
                layoutStepOne(context);
                setGuideStepOneContent();
                animStepOne();
                break;
            case STEP_TWO:
                layoutStepTwo(context);
                setGuideStepTwoContent();
                animStepTwo();
                break;
        }
    }

    private void layoutStepOne(Context context) {
        mLockView.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams guideLayoutParams = (ViewGroup.MarginLayoutParams) mGuideTxtView.getLayoutParams();
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so this is the pixel
        // size from getDimension truncated to int. The same pattern repeats for every margin
        // below.
        guideLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.guide_step_one_txt_margin_top),
                context.getResources().getDisplayMetrics());
        // Only the top margin changes here, so a right margin that layoutStepTwo set on the text
        // stays in place if step one is laid out after step two.
        mGuideTxtView.setLayoutParams(guideLayoutParams);
        // The finger gets fresh params anchored to the top end corner, replacing whatever the
        // layout gave it, with equal left and right margins.
        FrameLayout.LayoutParams fingerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        fingerLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.guide_step_one_finger_margin_top),
                context.getResources().getDisplayMetrics());
        fingerLayoutParams.rightMargin = fingerLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.guide_step_one_finger_margin_horizontal),
                context.getResources().getDisplayMetrics());
        mFingerView.setLayoutParams(fingerLayoutParams);
    }

    private void setGuideStepOneContent() {
        mGuideTxtView.setImageResource(R.drawable.guide_step_one_txt);
        mFingerView.setImageResource(R.drawable.guide_step_one_finger);
    }

    private void setGuideStepTwoContent() {
        mGuideTxtView.setImageResource(R.drawable.guide_step_two_txt);
        mFingerView.setImageResource(R.drawable.guide_step_two_finger);
    }

    private void layoutStepTwo(Context context) {
        mLockView.setVisibility(View.VISIBLE);
        // One horizontal margin serves as both the text's right margin and the finger's side
        // margins, so the two line up from the same edge.
        int viewMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_horizontal),
                context.getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams txtLayoutParams = (ViewGroup.MarginLayoutParams) mGuideTxtView.getLayoutParams();
        txtLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.guide_step_two_txt_margin_top),
                context.getResources().getDisplayMetrics());
        txtLayoutParams.rightMargin = viewMargin;
        mGuideTxtView.setLayoutParams(txtLayoutParams);
        FrameLayout.LayoutParams fingerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        fingerLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_top),
                context.getResources().getDisplayMetrics());
        fingerLayoutParams.rightMargin = fingerLayoutParams.leftMargin = viewMargin;
        mFingerView.setLayoutParams(fingerLayoutParams);
    }

    public void animStepTwo() {
        // Cancelling first keeps a single animator on the finger. Cancel leaves the finger's
        // translation where it stopped, and the new animator jumps back to 0 when it starts.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFingerView.clearAnimation();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFingerView.getLayoutParams();
        // The finger moves 40 px up and 40 px right together, a diagonal pass of 400 ms that then
        // reverses.
        PropertyValuesHolder translationY1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -40);
        PropertyValuesHolder translationX2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, 40);
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(mFingerView, translationX2, translationY1);
        mAnimator.setDuration(mAnimStepTwoDuration);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mAnimator.start();
    }

    public void animStepOne() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFingerView.clearAnimation();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFingerView.getLayoutParams();
        // Slides the finger 200 px to the left and back, 900 ms each way.
        mAnimator = ObjectAnimator.ofFloat(mFingerView, View.TRANSLATION_X, 0, -200);
        mAnimator.setDuration(mAnimStepOneDuration);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mAnimator.start();
    }

    /**
     * Cancels and drops the animator so nothing keeps running after the guide closes.
     * clearAnimation affects only view Animation objects, not this ObjectAnimator, and the finger
     * keeps its current translation.
     */
    public void destroyAnimator(){
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFingerView.clearAnimation();
        mAnimator = null;
    }
}
