/*
 * Shows a list of ViewInfo items as RelativeLayout cards and passes a tapped card's item to a
 * listener. The first three positions form a top row of cards, each one third of the parent's
 * width, and later positions form half-width cards. onCreateViewHolder records the parent's
 * measured size, and onBindViewHolder uses it to size each card. A card's content is built once
 * per item and rebuilt only when the holder is bound to a different item.
 */
package net.valleto.prmotion;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.lockerview.baseview.BasePromotionView;

public class LockscreenRecyclerViewAdapter extends RecyclerView.Adapter<LockscreenRecyclerViewAdapter.ViewHolder> {

    private final List<ViewInfo> mValues;
    private final PromotionWallpaperFragment.OnListFragmentInteractionListener mListener;
    private int mRVHeight;
    private int mRVWeight;
    private int VIEW_TYPE_FIRST = 1;
    private int VIEW_TYPE_SECOND = 2;

    public LockscreenRecyclerViewAdapter(List<ViewInfo> items, PromotionWallpaperFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_lockscreen, parent, false);
        // The size is read again at each holder creation, and all later binds use the latest
        // values.
        mRVHeight = parent.getMeasuredHeight();
        mRVWeight = parent.getMeasuredWidth();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A holder bound to another item than the one its card was built for builds it again.
        holder.setInflate(holder.isInflate() && holder.mItem == mValues.get(position));
        holder.mItem = mValues.get(position);

        // The listener reads holder.mItem when the card is tapped, so it reports the item bound at
        // that moment.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
        // Layout, the promotion view and the ad mark are built only once per item bound to the
        // holder, so a recycled holder shows the item of its new position.
        if (!holder.isInflate()) {

            // The cast relies on RecyclerView.LayoutParams extending MarginLayoutParams; the left
            // and bottom margins set the gaps between cards.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mView.getLayoutParams();
            int spaceWeight = params.leftMargin;
            int spaceHeight = params.bottomMargin;
            if (VIEW_TYPE_FIRST == getItemViewType(position)) {
                // Top-row cards take 42% of the height and lower cards 58%, so two rows fill the
                // height after margins. With a height of 1000 and a margin of 10, this gives (1000
                // - 40) * 0.42 = 403.2, truncated to 403.
                int height = (int) ((mRVHeight - 4 * spaceHeight) * 0.42);
                // Two margins per card across three cards gives six. With a width of 900 and a
                // margin of 10, this gives (900 - 60) / 3 = 280.
                int weight = (mRVWeight - 6 * spaceWeight) / 3;
                params.height = height;
                params.width = weight;
            } else if (VIEW_TYPE_SECOND == getItemViewType(position)) {
                int height = (int) ((mRVHeight - 4 * spaceHeight) * 0.58);
                // Two cards with two margins each gives four. With a width of 900 and a margin of
                // 10, this gives (900 - 40) / 2 = 430.
                int weight = (mRVWeight - 4 * spaceWeight) / 2;
                params.height = height;
                params.width = weight;
            }
            holder.mView.setLayoutParams(params);


            BasePromotionView basePromotionView = (BasePromotionView) BasePromotionView.inflate(holder.mView.getContext(), holder.mItem);

            ImageView adMarkImageView = new ImageView(holder.mView.getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adMarkImageView.setLayoutParams(lp);
            adMarkImageView.setBackgroundResource(R.drawable.ad_mark);

            basePromotionView.init(holder.mItem);
            // Clears the views of a previously bound item so the rebuilt card does not stack old
            // content under the new.
            holder.mView.removeAllViews();
            holder.mView.addView(basePromotionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the promotion view so it is drawn on top, pinned to the bottom-right
            // corner by the rules above.
            holder.mView.addView(adMarkImageView);

            holder.setInflate(true);

        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_SECOND;
        // Positions 0 to 2 are the top row; every other position uses the second type.
        if (position == 0 || position == 1 || position == 2) {
            viewType = VIEW_TYPE_FIRST;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The root must be a RelativeLayout, because the ad mark's alignment rules only apply
         * inside one.
         */
        public final RelativeLayout mView;

        public ViewInfo mItem;
        /**
         * Set once the card content has been built for mItem; reset when the holder is bound to
         * another item.
         */
        public boolean inflate;

        public ViewHolder(View view) {
            super(view);
            mView = (RelativeLayout) view;
        }

        public boolean isInflate() {
            return inflate;
        }

        public void setInflate(boolean inflate) {
            this.inflate = inflate;
        }

        @Override
        public String toString() {
            return super.toString() + "'";
        }
    }
}
