package com.bralerix.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ikeyboard.theme.pink.gold.kitty.R;

/**
 * Root of the splash: image, title, message and an install button that pulses while animated.
 */
public class SplashInstallView extends LinearLayout {
    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds children by id, so call this only after the layout has been inflated into this view.
     */
    public void setContent(CharSequence title, CharSequence message) {
        ((TextView) findViewById(R.id.splash_title)).setText(title);
        ((TextView) findViewById(R.id.splash_message)).setText(message);
    }

    public ImageView getImageView() {
        return (ImageView) findViewById(R.id.splash_image);
    }

    public void setOnInstallClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_install).setOnClickListener(listener);
    }

    public void startAnimation() {
        // Scales from 1.0 to 1.1 around the button's center. REVERSE with INFINITE makes it grow
        // and shrink 600 ms each way until cancelAnimation.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        findViewById(R.id.btn_install).startAnimation(pulse);
    }

    public void cancelAnimation() {
        // Clears the button's animation only; the rest of the view is left as it is.
        findViewById(R.id.btn_install).clearAnimation();
    }
}
