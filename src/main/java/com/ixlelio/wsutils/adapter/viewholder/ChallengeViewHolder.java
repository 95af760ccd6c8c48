/*
 * Binds a Content challenge into a card showing its title, a running number, a point count and a
 * tinted background. It switches the card between an enabled, clickable state and a dimmed
 * redeemed state that has no click listener. A ViewHolderMultiClickDispatcher is attached only to
 * unredeemed items, and the static dispatchItemClick forwards a click to the optional
 * ItemActionListener2. FilterableAdapter sets the margins after every bind, even a failed one, and
 * the holder stores itself as the item view's tag.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;
import recycler.BaseViewHolder;
import androidx.core.content.res.ResourcesCompat;

public final class ChallengeViewHolder extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.d1";
    private ImageView mBackground;
    private View mContentLayout;
    private ImageView mIconRedeemed;
    private TextView mTitle;
    private TextView mPoints;
    private TextView mNumber;

    /**
     * Items click listener.
     */
    private ItemActionListener2 mItemClickListener;

    /**
     * Settings.
     */
    private DefaultSettings mSettings;

    //top margin customization
    boolean mHasTopMargin;
    private int mTopMargin;

    /**
     * Constructor
     *
     * @param v                  - View of the holder.
     * @param hasTopMargin       - flag for the top margin
     * @param topMargin          - top margin
     * @param itemClickListener - listener for the clicks in this holder.
     */
    public ChallengeViewHolder(View v, boolean hasTopMargin, int topMargin, ItemActionListener2 itemClickListener) {
        super(v);
        this.mHasTopMargin = hasTopMargin;
        this.mTopMargin = topMargin;
        this.mItemClickListener = itemClickListener;
        mSettings = DefaultSettings.getInstance();

        // Get views resources
        mBackground = v.findViewById(WsUtilsViewIds.background);
        mContentLayout = v.findViewById(WsUtilsViewIds.content_layout);
        mTitle = v.findViewById(WsUtilsViewIds.title);
        mNumber = v.findViewById(WsUtilsViewIds.number);
        mPoints = v.findViewById(WsUtilsViewIds.points);
        mIconRedeemed = v.findViewById(WsUtilsViewIds.icon_redeemed);
    }

    private void notifyItemClick(int position, View view) {
        if (mItemClickListener != null) {
            this.mItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        try {
            Content challenge = (Content) item;

            AppUtils.setText(mTitle, challenge.getTitle());
            // The number is the adapter position after a fixed #00 prefix, with no padding to a
            // set width: position 3 shows #003 and position 12 shows #0012.
            AppUtils.setText(mNumber, "#00" + position);

            // The plural resource is formatted first and is replaced by num_point only when the
            // interaction count is exactly 1, so a count of 0 keeps the num_points text.
            String points = itemView.getResources().getString(StringResources.num_points, challenge.getPoints().getInteraction());
            if (challenge.getPoints().getInteraction() == 1) {
                points = itemView.getResources().getString(StringResources.num_point, challenge.getPoints().getInteraction());
            }
            mPoints.setText(points);

            // If getDrawable returns null, the next line throws and the catch block logs it; the
            // margin and tag below are still applied.
            Drawable backgroundDrawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.challenge_background, null);
            // mutate gives this drawable its own state, so the colour filter and alpha do not
            // change other drawables loaded from challenge_background.
            backgroundDrawable.mutate().setColorFilter(ColorUtils.getRandomDarkerColor(mSettings.getSettings().getStyle().getColors().getPrimary_color()), PorterDuff.Mode.SRC_ATOP);

            backgroundDrawable.mutate();
            // Opacity is scaled to the 0–255 alpha range and truncated by the cast; an opacity of
            // 0.5 gives 127.
            backgroundDrawable.setAlpha((int) (mSettings.getSettings().getStyle().getAppearance().getOpacity() * 255.0));
            mBackground.setBackground(backgroundDrawable);

            if (challenge.getPoints().isRedeemed()) {
                // disable item interaction
                itemView.setOnClickListener(null);
                // highlight disabled state
                mContentLayout.setAlpha(0.2f);
                mBackground.setAlpha(0.2f);
                ThemeColorUtils.setProminentIconColor(mIconRedeemed, R.drawable.icon_checked);
                mIconRedeemed.setVisibility(View.VISIBLE);
            } else {
                // enable item interaction
                mContentLayout.setAlpha(1.0f);
                // Both alphas are set back to 1.0 because a reused holder may still carry the 0.2
                // from a redeemed item.
                mBackground.setAlpha(1.0f);
                mIconRedeemed.setVisibility(View.GONE);
                // The dispatcher is built with the current position, so a new one replaces the old
                // one on every bind.
                this.itemView.setOnClickListener(new ViewHolderMultiClickDispatcher(this, position, 0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs outside the try block so margins are applied even when binding the content
        // failed. The cast requires the item view's context to be an Activity.
        FilterableAdapter.setMargin((Activity) itemView.getContext(), itemView, mHasTopMargin, position, mTopMargin, 1);
        this.itemView.setTag(this);
    }

    /**
     * Nothing is released on recycle; the next bind sets the views again.
     */
    @Override
    public void onViewRecycled() {
    }

    /**
     * Static entry point that forwards a click to the private notifyItemClick of the given holder.
     */
    public static void dispatchItemClick(ChallengeViewHolder challengeViewHolder, int position, View v) {
        challengeViewHolder.notifyItemClick(position, v);
    }
}
