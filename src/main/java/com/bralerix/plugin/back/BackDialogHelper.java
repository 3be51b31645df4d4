/*
 * Builds and shows the back dialog and forwards its button presses to an OnDialogListener, which
 * BackAd implements. Each showDialog dismisses any previous dialog and inflates a fresh one. It
 * wires the ok, "not" and close buttons to one click listener, attaches the caller's dismiss
 * listener and a cancel logger, and then reports onShow.
 */
package com.bralerix.plugin.back;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.track.Tracker;
import com.common.util.UiUtils;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.plugin.manager.App;

public class BackDialogHelper {
    private Dialog mDialog;
    private View mBackBackground;
    private View mBackTop;
    private OnDialogListener mOnDialogListener;

    /**
     * Routes clicks by view id. This class never dismisses on a click, so the listener itself
     * decides whether to dismiss.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onPositiveBtnClicked();
                    }
                    break;

                case R.id.btn_not:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onNegativeBtnClicked();
                    }
                    break;

                case R.id.ic_delete:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onCloseBtnClicked();
                    }
                    break;
            }
        }
    };

    public BackDialogHelper(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
    }

    /**
     * Replaces mDialog with a new instance on each call, so views and listeners are never reused
     * across shows.
     */
    private Dialog getBuilder(Context context) {
        mDialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide_to_keyboard, null);
        mDialog.setContentView(view);
        mBackBackground = view.findViewById(R.id.back_background);
        mBackTop = view.findViewById(R.id.back_top);
        // Both background images are set on the inflated views before the dialog is shown.
        UiUtils.setBackgroundByGlide(context, R.drawable.back_background, mBackBackground);
        UiUtils.setBackgroundByGlide(context, R.drawable.back_top, mBackTop);

        View okBtn = view.findViewById(R.id.btn_ok);
        TextView notBtn = (TextView)view.findViewById(R.id.btn_not);
        final View closeBtn = view.findViewById(com.ikeyboard.theme.pink.gold.kitty.R.id.ic_delete);

        if (mOnClickListener != null) {
            okBtn.setOnClickListener(mOnClickListener);
            notBtn.setOnClickListener(mOnClickListener);
            closeBtn.setOnClickListener(mOnClickListener);
        }

        return mDialog;
    }

    public boolean showDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        // Dismisses an earlier dialog still on screen so that two copies never stack; that
        // dialog's own dismiss listener fires as well.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = getBuilder(context);

        // Touching outside cancels the dialog, and a cancel also dismisses it, so the dismiss
        // listener runs in addition to the cancel event being logged.
        mDialog.setCanceledOnTouchOutside(true);
        if (onDismissListener != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Tracker.onEvent(App.getContext(),"back_dialog_cancel");
            }
        });

        mDialog.show();
        if (mOnDialogListener != null) {
            mOnDialogListener.onShow();
        }
        // Returns true on every path that reaches here; a failure while inflating or showing
        // throws instead.
        return true;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Callbacks from the dialog: onShow comes right after show, and the three click methods come
     * from their matching buttons.
     */
    public interface OnDialogListener {
        public void onShow();

        public void onPositiveBtnClicked();

        public void onNegativeBtnClicked();

        public void onCloseBtnClicked();
    }
}
