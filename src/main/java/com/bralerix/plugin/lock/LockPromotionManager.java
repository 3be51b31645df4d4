/*
 * Shows a locker-app promotion page on back presses, built from lists held by the shared
 * LockerAppListManager singleton. Construction starts both network fetches on that singleton. Each
 * showing copies whatever the lists hold at that moment into plain string lists and passes them to
 * LockManager. A per-instance counter allows two showings until reset() zeroes it and cancels the
 * pending fetches.
 */
package com.bralerix.plugin.lock;

import android.os.CountDownTimer;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.HiLockerInfo;
import com.bralerix.plugin.request.model.Recommend;

import java.util.ArrayList;
import java.util.List;

import net.valleto.LockManager;

public class LockPromotionManager {
    private int mCurrentPromotionCount = 0;
    private int mBackTime;
    private CountDownTimer mCountDownTimer;

    public LockPromotionManager() {
        setCountDownTimer();
        LockerAppListManager.getInstance().fetchLockerAppList();
        LockerAppListManager.getInstance().fetchHiLockerList();
    }

    public static boolean needShowLockPromotion() {
        return true;
    }

    /**
     * Returns true when it handled the press by showing a page. The first press shows page type 0,
     * the second shows page type 1, and the third and later presses return false so the caller
     * handles back as usual.
     */
    public boolean onBackPressed() {
        if (mCurrentPromotionCount >= 2) {
            return false;
        }

        mCurrentPromotionCount++;
        showLockAd(mCurrentPromotionCount >= 2 ? 1 : 0);
        return true;
    }

    private void setCountDownTimer() {
        if (mCountDownTimer == null) {
            // The timer only clears mBackTime after ten seconds; nothing in this class starts it,
            // so onFinish never runs.
            mCountDownTimer = new CountDownTimer(10000, 10000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    mBackTime = 0;
                }
            };
        }
    }


    /**
     * The image and package lists are filled together from the same non-null entries, so index i
     * in both refers to the same app. If no fetch has succeeded yet, all three lists passed on are
     * empty.
     */
    private static void showLockAd(int pageType) {
        ArrayList<String> appImageList = new ArrayList<>();
        ArrayList<String> hiLockerList = new ArrayList<>();
        ArrayList<String> appPkgList = new ArrayList<>();
        List<Recommend> appList = LockerAppListManager.getInstance().getAppList();
        List<HiLockerInfo> hiLockerInfoList = LockerAppListManager.getInstance().getHiLockerInfoList();
        if (appList != null) {
            for (Recommend app : appList) {
                if (app != null) {
                    appImageList.add(app.image);
                    appPkgList.add((app.pkgName));
                }
            }
        }
        if (hiLockerInfoList != null) {
            for (HiLockerInfo hiLockerInfo : hiLockerInfoList) {
                if (hiLockerInfo != null) {
                    hiLockerList.add(hiLockerInfo.mImageUrl);
                }
            }
        }
        LockManager.showPromotionPage(App.getContext(), appImageList, appPkgList, hiLockerList, pageType);
    }


    public static void showPromotionPage() {
        // Always uses page type 0 and does not touch any instance's back-press counter.
        showLockAd(0);

    }

    public void reset() {
        mCurrentPromotionCount = 0;
        LockerAppListManager.getInstance().reset();
    }
}
