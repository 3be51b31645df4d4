/*
 * Shows a full-screen preview of one promotion item passed in as the ViewInfo parcelable
 * "EXTRA_INFO", with an install button and an animated finger pointer. onCreate inflates the
 * layout and finishes when no ViewInfo arrived. Otherwise it builds a BasePromotionView from the
 * item into the content frame, caches the display metrics and wires the button. Placing the finger
 * waits for the first global layout, when layout() starts an endlessly repeating nudge whose every
 * repeat fires a ripple on the button. onDestroy cancels that animator.
 */
package net.valleto.prmotion;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.track.Tracker;
import com.common.util.PackageUtils;

import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.lockerbase.utils.DeviceUtil;
import net.valleto.lockerbase.utils.GooglePlay;
import net.valleto.lockerview.baseview.BasePromotionView;
import net.valleto.lockerview.widget.RippleTextView;

@BaseActivity.PageName("hilocker_preview")
public class HilockerPreviewActivity extends BaseActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set after the first onGlobalLayout so the finger is placed and animated once.
     */
    private boolean layouted;
    private DisplayMetrics mDm;

    private View mRootView;
    private FrameLayout mContentView;
    private RippleTextView mInstall;
    private ImageView mFinger;
    private ValueAnimator mFingerAnimator;

    private final Handler mHideHandler = new Handler();

    private ViewInfo viewInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made translucent from KitKat on, and the window is made fullscreen
        // unless DeviceUtil.isMiui reports true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (!DeviceUtil.isMiui(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mRootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_hilocker_preview, null);
        setContentView(mRootView);
        if (getIntent() != null && getIntent().getExtras() != null) {
            viewInfo = getIntent().getExtras().getParcelable("EXTRA_INFO");
        }

        // On this branch the layout listener is never registered and mDm, mInstall and mFinger
        // stay null, so layout(), which dereferences them, never runs.
        if (viewInfo == null) {
            finish();
        } else {
            View icon = findViewById(R.id.hi_locker_app_icon);
            if (icon != null) {
                // The app icon is shown only when the item's package is exactly "com.hilocker".
                icon.setVisibility("com.hilocker".equals(viewInfo.mPkgName) ? View.VISIBLE : View.GONE);
            }

            {
                // init view
                mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

                mContentView = (FrameLayout) findViewById(R.id.fullscreen_content);

                BasePromotionView view = (BasePromotionView) BasePromotionView.inflate(getApplicationContext(), viewInfo);
                view.init(viewInfo);

                mContentView.addView(view);

                mInstall = (RippleTextView) findViewById(R.id.btn_promotion);
                mFinger = (ImageView) findViewById(R.id.finger);

                // Filled from the default display; layout() reads widthPixels and the density from
                // it.
                mDm = new DisplayMetrics();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(mDm);

                setOnClickListener();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The infinite animator keeps running unless cancelled. It is null when layout() never
        // ran.
        if (mFinger != null) {
            mFinger.clearAnimation();
        }
        if (mFingerAnimator != null) {
            mFingerAnimator.cancel();
        }
    }

    /**
     * Places the finger at three quarters of the screen width with a 10dp bottom margin, aligned
     * to the parent bottom. For example, 1080 px wide at density 3 gives a left margin of 810 px
     * and a bottom margin of 30 px. RelativeLayout params are used, so the finger's parent is
     * taken to be a RelativeLayout.
     */
    public void layout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(mDm.widthPixels * 3 / 4, 0, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mDm));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFinger.setLayoutParams(lp);
        mFinger.setVisibility(View.VISIBLE);
        // The finger moves 20 px up and left over 1000 ms, then snaps back and repeats.
        mFingerAnimator = getTranslationAnimation(mFinger, 20, 1000);
        mFingerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // getLeft and getTop ignore translation, so the ripple starts at the finger's
                // resting offset inside the button. For example, finger left 810 and button left
                // 60 gives x = 750.
                mInstall.startRipple(mFinger.getLeft() - mInstall.getLeft(), mFinger.getTop() - mInstall.getTop());
            }
        });
        mFingerAnimator.start();
    }

    /**
     * The distance is in pixels and negated on both axes, so the target moves diagonally up-left.
     * INFINITE with RESTART jumps back to 0 each cycle and calls onAnimationRepeat every duration
     * ms. The caller must start the returned animator.
     */
    public ValueAnimator getTranslationAnimation(View target, int dis, int
            duration) {
        PropertyValuesHolder pvhTx = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f, -dis);
        PropertyValuesHolder pvhTy = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0.0f, -dis);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, pvhTx, pvhTy);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        return animator;
    }

    @Override
    public void onGlobalLayout() {
        // Global layout can fire many times. The flag and the listener removal limit layout() to
        // one call.
        if (!layouted) {
            layout();
            layouted = true;
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    public void setOnClickListener() {
        if (mInstall != null) {
            mInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Falls back to "com.hilocker" when no item is present.
                    String pkg = viewInfo != null ? viewInfo.mPkgName : "com.hilocker";
                    // An installed package is launched directly. Otherwise its store page is
                    // opened with the "theme" tag, and only that path sends the tracking event.
                    if(PackageUtils.isPackageInstalled(getApplicationContext(), pkg)) {
                        GooglePlay.startApp(getApplicationContext(), pkg);
                    } else {
                        String url = GooglePlay.getPromotionUrl(pkg, "theme");
                        GooglePlay.startGooglePlayOrByBrowser(getApplicationContext(), url);
                        Tracker.onEvent(getApplicationContext(), "promotion_hilocker_detail_click");
                    }
                }
            });
        }
    }
}
