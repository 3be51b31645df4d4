package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.pink.gold.kitty.R;

/**
 * Builds and shows the "install the keyboard" dialog: image, message, install and close buttons.
 */
public class GuideInstallKikaKeyboardManager {
    private static GuideInstallKikaKeyboardManager sInstance;

    /**
     * Lazy, synchronized singleton; it holds no state, and each call builds a new dialog.
     */
    public static synchronized GuideInstallKikaKeyboardManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideInstallKikaKeyboardManager();
        }
        return sInstance;
    }

    /**
     * message null keeps the default text; imageRes -1 keeps the default image.
     */
    public Dialog showGuideInstallKikaKeyboardDialog(Activity activity, CharSequence message,
                                                     DialogInterface.OnDismissListener dismissListener,
                                                     View.OnClickListener imgClickListener,
                                                     View.OnClickListener installClickListener,
                                                     View.OnClickListener closeClickListener, int imageRes) {
        // Inflated with no parent because the Dialog takes the view as its whole content.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_guide_install_keyboard, null);
        ImageView image = (ImageView) view.findViewById(R.id.guide_install_img);
        if (imageRes != -1) {
            image.setImageResource(imageRes);
        }
        if (message != null) {
            ((TextView) view.findViewById(R.id.guide_install_msg)).setText(message);
        }
        // Any listener may be null. No button dismisses the dialog itself; listeners must call
        // dismiss on the returned Dialog.
        image.setOnClickListener(imgClickListener);
        view.findViewById(R.id.btn_install).setOnClickListener(installClickListener);
        view.findViewById(R.id.btn_close).setOnClickListener(closeClickListener);

        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(view);
        // Set before show, so it also fires when back or an outside touch closes the dialog.
        dialog.setOnDismissListener(dismissListener);
        // The activity must still be alive; showing a dialog on a finished activity throws.
        dialog.show();
        return dialog;
    }
}
