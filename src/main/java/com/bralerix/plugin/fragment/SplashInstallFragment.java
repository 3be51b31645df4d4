/*
 * Hosts the splash screen that promotes installing a keyboard package, and offers an install
 * dialog when the user presses back. onCreate resolves the target package from the fragment
 * arguments. onCreateView inflates the splash view and picks a presenter by whether the host
 * activity's intent carries a push payload, and the lifecycle callbacks forward to that presenter.
 * onBackPressed, which the host activity has to call itself, decides whether to show the dialog;
 * the dialog's dismiss listener restarts the splash animation and starts a 10-second timer that
 * clears mShowDialog so the check can pass again.
 */
package com.bralerix.plugin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.track.Tracker;
import com.common.ui.base.presenter.IPresenter;
import com.common.util.GooglePlay;
import com.common.util.PackageUtil;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.presenter.promotion.PromotionPresenter;
import com.bralerix.plugin.presenter.push.KeyboardNotInstallPushPresenter;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;

import net.valleto.prmotion.SettingsActivity;

public class SplashInstallFragment extends Fragment {

    /**
     * Package whose install state is checked and whose store page is opened; this default stays
     * when the fragment has no arguments or the argument is missing.
     */
    protected String mImePkgName = "com.qisiemoji.inputmethod";

    private SplashInstallView mRootView;

    private IPresenter mPresenter;

    /**
     * Set when onBackPressed requests the dialog and cleared only by the timer's onFinish, so back
     * presses inside that window never reopen the dialog.
     */
    private boolean mShowDialog;
    /**
     * Copy of the persisted flag recording that the dialog was already shown once; it is re-read
     * on every back press.
     */
    private boolean mInstalledDialogShown;

    private CountDownTimer mCounterDownTimer;
    /**
     * Weak hold on the open dialog, so the fragment does not keep it alive; null when none is
     * held.
     */
    private WeakReference<Dialog> mDialog = null;

    /**
     * Stores the package under the same key onCreate reads, so the value survives fragment
     * re-creation through the arguments bundle.
     */
    public static SplashInstallFragment newInstance(String pkg_name) {
        SplashInstallFragment fragment = new SplashInstallFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_PKGNAME", pkg_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and the layout root has to be a SplashInstallView or the cast
        // fails. mRootView must be set before getPresenter runs because every presenter receives
        // it.
        mRootView = (SplashInstallView) inflater.inflate(R.layout.splash_install_view, null);

        mPresenter = getPresenter();

        // The settings button is forced visible whatever the layout says, and it opens
        // SettingsActivity.
        View settings = mRootView.findViewById(R.id.btn_setting);
        settings.setVisibility(View.VISIBLE);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts only once the view exists; the timer is created here but not
        // started until a dialog is dismissed.
        mPresenter.onCreate();
        setCounterDownTimer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImePkgName = getArguments().getString("EXTRA_PKGNAME", "com.qisiemoji.inputmethod");
        }
    }

    /**
     * A non-empty "data" extra that Gson parses to a push message gives
     * KeyboardNotInstallPushPresenter; an empty extra or a null parse result gives
     * PromotionPresenter. With no activity, PromotionPresenter gets a null context.
     */
    private IPresenter getPresenter() {
        Activity activity = getActivity();
        IPresenter presenter;
        if (activity == null) {
            presenter = new PromotionPresenter(mRootView, getActivity(), mImePkgName);
        } else {
            Intent intent = activity.getIntent();
            String data = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(data)) {
                PushMsgContentSmartCrossList pushMsg = DataCenter.getInstance().getGson()
                        .fromJson(data, PushMsgContentSmartCrossList.class);
                if (pushMsg != null) {
                    // Blanks the extra on the activity's intent so the same push message is not
                    // turned into a push presenter again when the fragment is re-created from that
                    // intent.
                    intent.putExtra("data", "");
                    activity.setIntent(intent);
                    presenter = new KeyboardNotInstallPushPresenter(activity.getApplicationContext(), mRootView, pushMsg);
                } else {
                    presenter = new PromotionPresenter(mRootView, activity.getApplicationContext(), mImePkgName);
                }
            } else {
                presenter = new PromotionPresenter(mRootView, activity.getApplicationContext(), mImePkgName);
            }
        }
        return presenter;
    }

    /**
     * 检查弹出Dialog
     *
     * @return false: 不进行拦截back  true: 弹出Dialog
     */
    public boolean onBackPressed() {
        // Returns true, meaning the back press is consumed, only when a dialog is requested. That
        // needs three things: the stored flag says the dialog was never shown, the package is not
        // installed, and no cooldown is running. Example: the first back press with the package
        // missing shows the dialog; after that show succeeds the stored flag is true, so later
        // presses return false.
        boolean dialogShown = false;
        mInstalledDialogShown = KeyboardInstallNotificationService.getKeyboardInstallDialogSharedPreference(getActivity());
        if (!mInstalledDialogShown && !PackageUtil.isPackageInstalled(getActivity(), mImePkgName) && !mShowDialog) {
            mShowDialog = true;
            // The splash animation stops while the dialog is up; the dismiss listener starts it
            // again.
            mRootView.cancelAnimation();
            dialogShown = showNotInstallDialog();
        }
        return dialogShown;
    }

    /**
     * Creates the timer only once. Because the interval equals the 10-second duration, the tick
     * callback has no work, and only onFinish matters.
     */
    private void setCounterDownTimer() {
        // Allows the dialog to be shown again 10 seconds after it is dismissed
        if (mCounterDownTimer == null) {
            mCounterDownTimer = new CountDownTimer(10 * 1000, 10 * 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    mShowDialog = false;
                }
            };
        }
    }

    public boolean showNotInstallDialog() {
        // Closes any dialog still held before opening a new one, so at most one is tracked.
        // Returns false only when detached from an activity; an exception while building the
        // dialog is printed and true is still returned.
        dismissDialog();
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        try {
            final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Restarts the splash animation cancelled in onBackPressed and begins the
                    // 10-second cooldown, unless the dismiss comes from onDestroy.
                    if (isAdded()) {
                        mRootView.startAnimation();
                        mCounterDownTimer.start();
                    }
                    mDialog = null;
                }
            };
            // Main action: opens the store page for mImePkgName, closes the dialog, and logs a
            // separate event when the tapped view is the guide image.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GooglePlay.startGooglePlayByKochava(mImePkgName, activity);
                    dismissDialog();
                    if (view.getId() == R.id.guide_install_img) {
                        Tracker.onEvent(activity, "splash_install_dialog_click_img");
                    } else {
                        Tracker.onEvent(activity, "splash_install_dialog_click");
                    }


                }
            };
            // Acts only for the close button id and ignores taps from any other view it is
            // attached to.
            final View.OnClickListener btnCloseListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.btn_close) {
                        dismissDialog();
                        Tracker.onEvent(activity, "splash_install_dialog_close");
                    }
                }
            };
            // An image tap opens the store page but, unlike the main listener, leaves the dialog
            // open.
            final View.OnClickListener imgClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GooglePlay.startGooglePlayByKochava(mImePkgName, activity);
                    Tracker.onEvent(activity, "splash_install_dialog_click_img");
                }
            };
            // The manager receives all four listeners, and only a weak reference to the returned
            // dialog is kept.
            Dialog dialog = GuideInstallKikaKeyboardManager.getInstance()
                    .showGuideInstallKikaKeyboardDialog(activity, null, dismissListener, imgClickListener, onClickListener, btnCloseListener, -1);
            mDialog = new WeakReference<>(dialog);

            Tracker.onEvent(activity, "splash_install_dialog_show");
            // Persists that the dialog was shown, which makes later onBackPressed calls return
            // false without showing it.
            KeyboardInstallNotificationService.setKeyboardInstallDialogSharedPreference(activity, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Does nothing when no dialog is held or it was already collected; the dismiss listener also
     * clears mDialog when a dismissal reaches it.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.get() != null) {
            mDialog.get().dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from running after the fragment is destroyed.
        if (mCounterDownTimer != null) {
            mCounterDownTimer.cancel();
        }
        mPresenter.onDestroy();
        dismissDialog();
    }

}
