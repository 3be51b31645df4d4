/*
 * Decides whether a back press should show a dialog that sends the user to the current keyboard
 * app, and limits how often it appears. onBackPressed first checks a lock-promotion hook and the
 * platform version. Otherwise it shows the dialog through BackDialogHelper, but only when four
 * conditions hold: a 10-second cool-down has ended, fewer than two dialogs have shown since the
 * last detach, a 24-hour "no thanks" pause stored in SharedPreferences has expired, and the given
 * package is installed. Dismissing the dialog starts the cool-down timer, whose finish clears
 * mBackTime, and detach resets the counters.
 */
package com.bralerix.plugin.back;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

import com.common.track.Tracker;
import com.common.util.PackageUtil;
import com.nordara.theme.ImeStateManager;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.bralerix.plugin.manager.App;

public class BackAd implements BackDialogHelper.OnDialogListener{
    private boolean mAttached;
    private CountDownTimer mCountDownTimer;
    /**
     * Nonzero while the cool-down runs: set to 1 when the dialog shows, and put back to 0 only by
     * the timer's onFinish or by detach.
     */
    private int mBackTime;
    private BackDialogHelper mBackDialog;
    private Activity mParentActivity;

    private SharedPreferences mSharedPreference;

    /**
     * Dialogs shown since the last detach; once it reaches 2, no more show until detach resets it.
     */
    private int mCurrentPromotionCount = 0;

    private LockPromotionManager mLockPromotion;

    @Override
    public void onShow() {
        Tracker.onEvent(App.getContext(),"back_dialog_show");
    }

    @Override
    public void onPositiveBtnClicked() {
        Tracker.onEvent(App.getContext(),"back_dialog_ok");
        // The launch comes first; dismiss then starts the cool-down through the dismiss listener,
        // and finally the hosting activity is finished.
        gotoKeyboard();
        mBackDialog.dismiss();
        if (mParentActivity != null) {
            mParentActivity.finish();
        }
    }

    @Override
    public void onNegativeBtnClicked() {
        Tracker.onEvent(App.getContext(),"back_dialog_not");
        mBackDialog.dismiss();
        // Stamps the current time so that checkNoThankTime suppresses the dialog for the next 24
        // hours.
        recordNoThankTime();
    }

    @Override
    public void onCloseBtnClicked() {
        Tracker.onEvent(App.getContext(),"back_dialog_close");
        mBackDialog.dismiss();
    }

    public BackAd(Activity parent) {
        setCountDownTimer();
        mLockPromotion = new LockPromotionManager();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        mParentActivity = parent;
    }

    public boolean onBackPressed(String pkgName) {
        boolean ret = false;
        // Below API 18, or when the lock promotion handles the press, only the cool-down restarts
        // and the dialog is skipped; the method still returns true.
        if (mLockPromotion.onBackPressed() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mCountDownTimer.start();
            ret = true;
        } else if (mBackTime == 0 && mCurrentPromotionCount < 2 &&
                checkNoThankTime() && PackageUtil.isPackageInstalled(App.getContext(), pkgName)) {
            // mBackTime and the count rise only when the dialog actually showed.
            ret = showAd();
            if (ret) {
                mBackTime++;
                mCurrentPromotionCount++;
            }
        }

        return ret;
    }

    private void setCountDownTimer() {
        if (mCountDownTimer == null) {
            // A single 10-second window; the tick interval equals the duration, so only onFinish
            // does any work here.
            mCountDownTimer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mBackTime = 0;
                }
            };
        }
    }

    public boolean showAd() {
        if (mBackDialog == null) {
            mBackDialog = new BackDialogHelper(this);
        }
        // The cool-down starts when the dialog goes away by any route, so a back press within 10 s
        // of dismissal finds mBackTime still at 1.
        return mBackDialog.showDialog(mParentActivity, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.start();
                }
            }
        });
    }

    public void detach() {
        mAttached = false;
        mLockPromotion.reset();
        mCurrentPromotionCount = 0;
        mBackTime = 0;
        // Called directly rather than by the timer, this only zeroes mBackTime again; it does not
        // cancel a countdown already running.
        mCountDownTimer.onFinish();
    }

    public void attach() {
        mAttached = true;
    }

    private boolean checkNoThankTime() {
        boolean ret = true;
        // The default of 0 means the user never declined, so now minus 0 is far more than a day
        // and the check passes.
        long noThankTime = mSharedPreference.getLong("shared_preference_key_no_thank_time", 0);
        long now = System.currentTimeMillis();
        // one day later
        if (now - noThankTime < 24 * 60 * 60 * 1000) {
            ret = false;
        }
        return ret;
    }

    private void recordNoThankTime() {
        long now = System.currentTimeMillis();
        mSharedPreference.edit().putLong("shared_preference_key_no_thank_time", now).commit();
    }

    // launch the app of the current keyboard
    private void gotoKeyboard() {
        Intent intent;
        // Any exception along this chain, including a null launch intent for a package with no
        // launcher entry, is caught and printed, so the caller still dismisses and finishes.
        try {
            intent = App.getContext().getPackageManager().getLaunchIntentForPackage(ImeStateManager.getInstance().getState(mParentActivity).getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_source", "theme");
            App.getContext().startActivity(intent);
            Tracker.onEvent(App.getContext(), "more_click", "item_more_open_app");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
