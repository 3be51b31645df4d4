package com.common.widgets.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/** Glide target that sets the loaded bitmap as the view's background. */
public class BitmapViewTarget extends ViewTarget<View, Bitmap> {
    private final Context mContext;

    public BitmapViewTarget(Context context, View view) {
        super(view);
        // A null context falls back to the view's own context.
        mContext = context != null ? context : view.getContext();
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // Uses mContext's resources so the drawable is sized for the screen density.
        view.setBackground(new BitmapDrawable(mContext.getResources(), resource));
    }
}
