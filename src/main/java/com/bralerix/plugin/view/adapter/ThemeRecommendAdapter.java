/*
 * Shows a list of recommended theme items, each as a preview image loaded through Glide, with a
 * loading indicator that is hidden once the load succeeds or fails. Binding picks a rounded-corner
 * bitmap load below Lollipop and a plain drawable load otherwise. Unless the EMOJI build flag is
 * set, binding also counts a theme_recommend_show event with the item's package name, position and
 * DataCenter group id. The item list is shared state, set by setItems and read by binding,
 * counting and clicks; setItems only swaps the reference, so the caller must trigger a refresh.
 * Row clicks go to the registered OnItemClickListener with the view, position and item.
 */
package com.bralerix.plugin.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.glide.ImeGlideModule;
import com.bralerix.plugin.request.model.Item;

import im.amomo.loading.LoadingIndicatorView;

import java.util.List;

public class ThemeRecommendAdapter extends RecyclerView.Adapter {

    protected List<Item> mItems;
    private OnItemClickListener<Item> mOnItemClickListener;

    /**
     * Each holder keeps the parent's context, and its Glide loads are started with that context.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_theme_recommend, null);
        return new ItemViewHolder(view, parent.getContext());
    }

    /**
     * This runs for every row shown, so the show event is counted again each time a row is
     * rebound, for example after scrolling back to it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.setImageUrlByVersion(mItems.get(position).image);
        if (!BuildConfig.EMOJI) {
            Tracker.Extra extra = new Tracker.Extra();
            extra.put("name", mItems.get(position).pkgName);
            // The position is sent as text, so row 3 becomes "3".
            extra.put("position", "" + position);
            extra.put("groupid", DataCenter.getInstance().groupId);
            com.common.track.Tracker.onCountEvent(App.getContext(), "theme_recommend_show", extra);
        }
    }

    /**
     * A null list counts as empty, so nothing is bound before setItems is called.
     */
    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public List<Item> getItems() {
        return mItems;
    }

    public void setItems(List<Item> items) {
        mItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener<Item> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * This is an inner (non-static) class, so it reads the adapter's current listener and item
     * list at click time.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        
        private LoadingIndicatorView mThemeLoading;
        private ImageView mThemePreview;
        private Context mContext;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            mThemeLoading = (LoadingIndicatorView) itemView.findViewById(R.id.theme_item_loading);
            mThemePreview = (ImageView) itemView.findViewById(R.id.theme_item_preview);
            // Field initializers run after super() and before this body, so mOnClickListener is
            // already built here even though it is declared below.
            itemView.setOnClickListener(mOnClickListener);
            mContext = context;
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener is registered, and while the row's position
                // is unknown (the items changed and the list is not laid out again yet).
                int position = getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The item comes from the adapter's current list at that position, not from
                    // what was bound.
                    mOnItemClickListener.onItemClick(v, position, getItems().get(position));
                }
            }
        };

        /**
         * API levels under 21 get the rounded-corner bitmap target; 21 and up load straight into
         * the ImageView.
         */
        public void setImageUrlByVersion(String url) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setRoundImageUrl(url, mThemePreview, mThemeLoading);
            } else {
                setImage(url, mThemePreview, mThemeLoading);
            }
        }

        /**
         * Both outcomes hide the loading view when one is given; the return value is left to
         * ImeRequestListener's own handling.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void setImage(String imageUrl, final ImageView view, final View layoutLoading) {
            Glide.with(mContext)
                    .load(imageUrl)
                    .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String imageUrl, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            if (layoutLoading != null) {
                                layoutLoading.setVisibility(View.GONE);
                            }
                            return super.onException(e, imageUrl, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String imageUrl, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            if (layoutLoading != null) {
                                layoutLoading.setVisibility(View.GONE);
                            }
                            return super.onResourceReady(resource, imageUrl, target, isFromMemoryCache, isFirstResource);
                        }
                    })
                    .into(view);
        }

        /**
         * The image is loaded as a Bitmap so RoundCornerBitmapImageViewTarget can draw it with
         * corner value 20.
         */
        public void setRoundImageUrl(String imageUrl, final ImageView view, final View layoutLoading) {
            Glide.with(mContext)
                    .load(imageUrl)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String imageUrl, Target<Bitmap> target, boolean isFirstResource) {
                            if (layoutLoading != null) {
                                layoutLoading.setVisibility(View.GONE);
                            }
                            // Returning false lets Glide pass the failure on to the target as
                            // usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String imageUrl, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (layoutLoading != null) {
                                layoutLoading.setVisibility(View.GONE);
                            }
                            // Returning false lets the target set the bitmap itself.
                            return false;
                        }
                    })
                    .into(new RoundCornerBitmapImageViewTarget(view, mContext, 20.0F));
        }
    }
}
