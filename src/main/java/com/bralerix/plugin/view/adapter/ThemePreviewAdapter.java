/*
 * Binds each preview Item to an image view that has a loading indicator. The active-preview entry
 * shows a bundled keyboard drawable, and every other item loads its image URL through Glide. On
 * API levels below 21 both kinds go through a bitmap request into a rounded-corner target, while
 * 21 and above load a drawable straight into the view. Each loader hides the loading view on both
 * success and failure.
 */
package com.bralerix.plugin.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.util.LOG;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.bralerix.plugin.request.glide.ImeGlideModule;
import com.bralerix.plugin.request.model.Item;

import java.util.List;

public class ThemePreviewAdapter extends CommonAdapter<Item> {

    /**
     * Compared with Item.key here and in OnThemePreviewItemClickListener to mark the entry that
     * shows the bundled preview drawable; equals is called on this constant, so a null key simply
     * does not match.
     */
    public static String VIEW_TYPE_ACTIVE_PREVIEW = "VIEW_TYPE_ACTIVE_PREVIEW";

    public ThemePreviewAdapter(Context context, List<Item> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Both views are looked up by id in the layout given to the constructor; the listeners below
     * check the loading view for null, so images still load into the preview view when that
     * indicator is absent.
     */
    @Override
    public void convert(ViewHolder holder, Item item) {
        LOG.e("convert");
        ImageView previewView = (ImageView) holder.getView(R.id.theme_item_preview);
        View loadingView = holder.getView(R.id.theme_item_loading);
        if (VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
            setImageResourceByVersion(R.drawable.keyboard_preview, previewView, loadingView);
        } else {
            setImageUrlByVersion(item.image, previewView, loadingView);
        }

    }

    /**
     * Chooses by SDK level: below 21 the drawable is decoded as a bitmap into a rounded-corner
     * target, and at 21 or above it is loaded directly into the view.
     */
    public void setImageResourceByVersion(int resId,ImageView previewView,View loadingView){

        if (Build.VERSION.SDK_INT < 21) {
            setRoundImageResource(resId, previewView, loadingView);
        } else {
            setImageResource(resId, previewView, loadingView);
        }
    }

    /**
     * Same SDK split as setImageResourceByVersion, applied to a remote image URL.
     */
    public void setImageUrlByVersion(String url,ImageView previewView,View loadingView){

        if (Build.VERSION.SDK_INT < 21) {
            setRoundImageUrl(url, previewView, loadingView);
        } else {
            setImage(url, previewView, loadingView);
        }
    }

    /**
     * TargetApi only silences lint; the caller's SDK check decides when this runs.
     */
    @TargetApi(21)
    public void setImage(String url, final ImageView previewView, final View mThemeLoading) {
        // Unlike the other loaders, this listener extends ImeGlideModule.ImeRequestListener and
        // returns whatever its super methods return, so that class decides whether Glide still
        // sets the result on the view.
        Glide.with(mContext).load(url).listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                if (mThemeLoading != null) {
                    mThemeLoading.setVisibility(View.GONE);
                }
                return super.onException(e, s, target, b);
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                if (mThemeLoading != null) {
                    mThemeLoading.setVisibility(View.GONE);
                }
                return super.onResourceReady(glideDrawable, s, target, b, b1);
            }
        }).into(previewView);
    }

    @TargetApi(21)
    public void setImageResource(int resId,final ImageView previewView, final View mThemeLoading) {
        // DiskCacheStrategy.NONE keeps the bundled drawable out of Glide's disk cache.
        Glide.with(mContext).load(resId).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Integer integer, Target<GlideDrawable> target, boolean b) {
                if (mThemeLoading != null) {
                    mThemeLoading.setVisibility(View.GONE);
                }
                // Returning false lets Glide carry on with its default handling of the result.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, Integer integer, Target<GlideDrawable> target, boolean b, boolean b1) {
                if (mThemeLoading != null) {
                    mThemeLoading.setVisibility(View.GONE);
                }
                return false;
            }
        }).into(previewView);
    }

    public void setRoundImageUrl(String url, final ImageView previewView, final View mThemeLoading){
        // asBitmap decodes to a Bitmap so that the RoundCornerBitmapImageViewTarget, built with
        // radius argument 10, can draw it; that target, not the ImageView itself, receives the
        // result.
        Glide.with(mContext).load(url).asBitmap().listener(new RequestListener<String, Bitmap>(){

            @Override
            public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                if (mThemeLoading != null) {
                    mThemeLoading.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b, boolean b1) {
                if (mThemeLoading != null) {
                    mThemeLoading.setVisibility(View.GONE);
                }
                return false;
            }
        }).into(new RoundCornerBitmapImageViewTarget(previewView,mContext, 10));
    }

    public void setRoundImageResource(int resId,final ImageView previewView, final View mThemeLoading) {
        // Same rounded path for the bundled drawable, with radius argument 20 instead of the 10
        // used for URLs, and no disk caching.
        Glide.with(mContext)
                .load(resId)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Integer, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Integer integer, Target<Bitmap> target, boolean b) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Integer integer, Target<Bitmap> target, boolean b, boolean b1) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(new RoundCornerBitmapImageViewTarget(previewView, mContext,20));
    }
}
