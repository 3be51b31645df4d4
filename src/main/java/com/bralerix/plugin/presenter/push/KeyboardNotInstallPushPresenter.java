package com.bralerix.plugin.presenter.push;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.util.GooglePlay;
import com.bralerix.plugin.presenter.promotion.PromotionPresenter;
import com.bralerix.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * Splash opened from a push: shows the push message in place of the install prompt; the button
 * opens the store page of the message's package.
 */
public class KeyboardNotInstallPushPresenter extends PromotionPresenter {
    private final PushMsgContentSmartCrossList mMsg;

    public KeyboardNotInstallPushPresenter(Context context, SplashInstallView view, PushMsgContentSmartCrossList msg) {
        // msg must not be null; its pkgName also becomes the base's package.
        super(view, context, msg.pkgName);
        mMsg = msg;
    }

    @Override
    public void onCreate() {
        // Super first: the base fills in its defaults, and the lines below then overwrite title,
        // message, image and click listener.
        super.onCreate();
        mView.setContent(mMsg.title, mMsg.content);
        // An empty image url keeps the default splash image set by super.
        if (!TextUtils.isEmpty(mMsg.image)) {
            Glide.with(mContext).load(mMsg.image).into(mView.getImageView());
        }
        // Reported on each onCreate call, so a recreated screen counts as another show.
        Tracker.onEvent(mContext, "splash_push_show", mMsg.pkgName);
        mView.setOnInstallClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GooglePlay.startGooglePlayByKochava(mMsg.pkgName, mContext);
                Tracker.onEvent(mContext, "splash_push_click", mMsg.pkgName);
            }
        });
    }
}
