/*
 * Shows a rotating screen while it loads an interstitial ad, tries to show that ad, and finishes
 * itself in every outcome, with an 8-second timer as a fallback. It reports the show and hide of
 * both itself and the ad to BatteryOptimizeManager, and keeps a preference flag true while it is
 * alive. Seven boolean flags record why no ad was shown; each setter clears the rest, so the
 * latest cause wins, and onDestroy logs that cause as a close event. A successful show clears all
 * of them, leaving nothing to log unless a later cause is set.
 */
package com.bralerix.plugin.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.common.util.ResUtils;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ad.AdController;

import net.valleto.lockerbase.utils.SharedPreferencesUtils;

public class BatteryOptimizeActivity extends BaseActivity {

    /**
     * Cause flags; at most one is true at a time because every setter goes through
     * clearAdNotShowReason first.
     */
    private boolean mIsDelayTimerUp = false;
    private boolean mIsBackPressed = false;
    private boolean mIsHomePressed = false;
    private boolean mIsLoadAdFailed = false;
    private boolean mIsAdIdNotSet = false;
    private boolean mIsShowAdFailed = false;
    private boolean mIsActivityFinishing = false;

    private void clearAdNotShowReason(){
        mIsDelayTimerUp = false;
        mIsBackPressed = false;
        mIsHomePressed = false;
        mIsLoadAdFailed = false;
        mIsAdIdNotSet = false;
        mIsShowAdFailed = false;
        mIsActivityFinishing = false;
    }
    private void setAdNotShowReasonDelayTimerUp(){
        clearAdNotShowReason();
        mIsDelayTimerUp = true;
    }

    private void setAdNotShowReasonBackKeyPressed(){
        clearAdNotShowReason();
        mIsBackPressed = true;
    }
    private void setAdNotShowReasonHomeKeyPressed(){
        clearAdNotShowReason();
        mIsHomePressed = true;
    }

    private void setAdNotShowReasonLoadAdFailed(){
        clearAdNotShowReason();
        mIsLoadAdFailed = true;
    }

    private void setAdNotShowReasonAdIdNotSet(){
        clearAdNotShowReason();
        mIsAdIdNotSet = true;
    }

    private void setAdNotShowReasonShowAdFailed(){
        clearAdNotShowReason();
        mIsShowAdFailed = true;
    }

    private void setAdNotShowReasonActivityFinishing(){
        clearAdNotShowReason();
        mIsActivityFinishing = true;
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS arrives when system dialogs close, such as on a home press. The
     * receiver only records the cause and does not finish the activity, so the 8-second timer may
     * later replace it with timer_up.
     */
    private BroadcastReceiver mSystemKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                setAdNotShowReasonHomeKeyPressed();
            }
        }
    };


    /**
     * Fallback for when the ad neither shows nor fails within 8 s; it marks timer_up and finishes.
     */
    protected Runnable delayFinishRunnable = new Runnable() {
        @Override
        public void run() {
            setAdNotShowReasonDelayTimerUp();
            finish();
        }
    };

    private String mSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the pair stays balanced over the
        // activity's life.
        registerReceiver(mSystemKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        BatteryOptimizeManager.getInstance().notifyOptimizeActivityShow();

        setContentView(R.layout.activity_battery_optimize);

        mSource = getIntent().getStringExtra("extra_source_from");
        // Example: an extra of "lock" gives "battery_window_ins_lock", while a missing or empty
        // extra gives "battery_window_ins".
        if (TextUtils.isEmpty(mSource)) {
            mSource = "battery_window_ins";
        } else {
            mSource = "battery_window_ins_" + mSource;
        }

        SharedPreferencesUtils.setBoolean(this,
                "pref_battery_activtity_show", true);

        startAnimi();

        // 8000 ms; onDestroy removes this runnable so it cannot fire after the activity is gone.
        postDelay(delayFinishRunnable, 8000);

        clearAdNotShowReason();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super, which normally finishes the activity; the flag is still read later, in
        // onDestroy.
        setAdNotShowReasonBackKeyPressed();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // An empty resource value means there is no ad unit, which is handled as ad_id_not_set
        // with an immediate finish.
        String adUnitId = ResUtils.getString(this,
                "admob_ins_unit_id_battery_window");

        if (TextUtils.isEmpty(adUnitId)) {
            setAdNotShowReasonAdIdNotSet();
            finish();
        } else {
            AdController.getInstance()
                    .getLoadAdmobInterstitialAd(this, mSource, adUnitId, false, new AdController.AdLoadCallBack() {
                        @Override
                        public void AdStart() {
                        }

                        @Override
                        public void AdLoaded(Object result) {

                            // If the activity is already finishing, for instance after back or the
                            // timer, the ad is not shown, and activity_finishing replaces whatever
                            // cause was recorded before.
                            if (!isFinishing()) {
                                if (AdController.getInstance().showAdmobInterstitialAd(adUnitId)) {
                                    // Clearing all causes means onDestroy logs nothing for an ad
                                    // that was shown.
                                    clearAdNotShowReason();
                                    BatteryOptimizeManager.getInstance().notifyOptimizeAdShow();
                                    finish();
                                } else {
                                    setAdNotShowReasonShowAdFailed();
                                    finish();
                                }
                            } else {
                                setAdNotShowReasonActivityFinishing();
                            }
                        }

                        @Override
                        public void AdFailed(String errorId) {
                            setAdNotShowReasonLoadAdFailed();
                            finish();
                        }

                        @Override
                        public void AdClosed() {
                            // Reports only the ad's hide; the activity's own hide is reported
                            // separately from onDestroy.
                            BatteryOptimizeManager.getInstance().notifyOptimizeAdHide();
                        }
                    });
        }
    }

    private void startAnimi() {
        ImageView mImageView = (ImageView) findViewById(R.id.battery_optimize_bg);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_sweeper);
        mImageView.setAnimation(operatingAnim);
        mImageView.startAnimation(operatingAnim);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Tear-down mirrors onCreate: it cancels the pending finish, drops the receiver, reports
        // the hide and clears the preference flag.
        removeCallbacks(delayFinishRunnable);
        unregisterReceiver(mSystemKeyReceiver);
        BatteryOptimizeManager.getInstance().notifyOptimizeActivityHide();

        SharedPreferencesUtils.setBoolean(this,"pref_battery_activtity_show", false);

        // Because the setters keep at most one flag true, the if-chain just maps that flag to its
        // reason string. For example, after AdFailed only mIsLoadAdFailed is set, so
        // "load_ad_failed" is logged.
        if(mIsDelayTimerUp || mIsBackPressed || mIsHomePressed
                || mIsLoadAdFailed || mIsAdIdNotSet || mIsShowAdFailed || mIsActivityFinishing){
            String reason = "";
            if(mIsDelayTimerUp){
                reason = "timer_up";
            }else if(mIsBackPressed){
                reason = "back_pressed";
            }else if(mIsHomePressed){
                reason = "home_pressed";
            }else if(mIsLoadAdFailed){
                reason = "load_ad_failed";
            }else if(mIsAdIdNotSet){
                reason = "ad_id_not_set";
            }else if(mIsShowAdFailed){
                reason = "show_ad_failed";
            }else if(mIsActivityFinishing){
                reason = "activity_finishing";
            }

            Tracker.Extra extra = new Tracker.Extra();
            extra.put("pkgName", getPackageName());
            extra.put("ad_not_show_reason",reason);

            com.common.track.Tracker.onEvent(this, "battery_opt_activity",
                    "close", extra);

        }
    }
}
