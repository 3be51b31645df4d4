package com.bralerix.plugin.presenter.promotion;

import android.content.Context;
import android.view.View;

import com.common.track.Tracker;
import com.common.ui.base.presenter.IPresenter;
import com.common.util.GooglePlay;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.plugin.view.SplashInstallView;

/**
 * Splash prompt to install the keyboard pkg; the button opens its store page. The button pulses
 * while the screen is resumed.
 */
public class PromotionPresenter implements IPresenter {
    /**
     * Protected so the push subclass can replace the text, image and click listener.
     */
    protected final SplashInstallView mView;
    protected final Context mContext;
    private final String mPkgName;

    public PromotionPresenter(SplashInstallView view, Context context, String pkgName) {
        mView = view;
        mContext = context;
        mPkgName = pkgName;
    }

    @Override
    public void onCreate() {
        mView.setContent(mContext.getString(R.string.splash_install_title),
                mContext.getString(R.string.splash_install_message));
        // Default image; subclasses may replace it after calling super.onCreate.
        mView.getImageView().setImageResource(R.drawable.splash_keyboard);
        mView.setOnInstallClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GooglePlay.startGooglePlayByKochava(mPkgName, mContext);
                Tracker.onEvent(mContext, "splash_install_click", mPkgName);
            }
        });
    }

    @Override
    public void onResume() {
        // The pulse runs only between resume and pause; destroy cancels again in case it is still
        // running.
        mView.startAnimation();
    }

    @Override
    public void onPause() {
        mView.cancelAnimation();
    }

    @Override
    public void onDestroy() {
        mView.cancelAnimation();
    }
}
