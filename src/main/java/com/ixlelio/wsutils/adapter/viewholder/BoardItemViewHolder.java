/*
 * Binds a Content item into a board row. The constructor looks up the title, subtitle, icon and
 * layout views once. onBindViewHolder fills them, installs a click dispatcher for the bound
 * position and reads colours from the style held by the DefaultSettings instance. onViewRecycled
 * clears the texts and puts back a default icon. The static dispatchItemClick forwards a click to
 * the private notifyItemClick, which passes it to the optional ItemActionListener2.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;
import recycler.BaseViewHolder;

public final class BoardItemViewHolder extends BaseViewHolder {

    private final Context mContext;

    // Settings
    private final DefaultSettings mSettings;
    // Items click listener
    private final ItemActionListener2 mItemClickListener;
    private GNTPrimaryTextView mTitleTextView;
    private GNTPrimaryTextView mSubtitleTextView;
    private ImageView mIcon;
    private LinearLayout mLinearLayout;

    //top margin customization
    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;

    /**
     * Constructor.
     *
     * @param view               - view holder view.
     * @param hasTopMargin       - flag for the top margin
     * @param topMargin          - top margin
     * @param itemClickListener - listener for the clicks in the items.
     */
    public BoardItemViewHolder(View view, boolean hasTopMargin, int topMargin, ItemActionListener2 itemClickListener) {
        super(view);

        // The style is read through this instance on every bind and recycle, so a changed style
        // shows on the next bind.
        mSettings = DefaultSettings.getInstance();
        mContext = view.getContext();

        // Get views resources
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = itemClickListener;
        mTitleTextView = view.findViewById(WsUtilsViewIds.title);
        mSubtitleTextView = view.findViewById(WsUtilsViewIds.subtitle);
        mIcon = view.findViewById(WsUtilsViewIds.notificationStripeItemIcon);
        mLinearLayout = view.findViewById(WsUtilsViewIds.board_item_layout);
    }

    /**
     * Does nothing when no listener was passed; otherwise it reports the view and the position it
     * is given.
     */
    private void notifyItemClick(int position, View view) {
        if (mItemClickListener != null) {
            this.mItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        this.itemView.setOnClickListener(new ViewHolderClickDispatcher(this, position, 0));
        // Background and visibility are reset on every bind because a reused holder may have been
        // hidden by the catch block for an earlier item.
        this.itemView.setBackgroundColor(0);
        this.itemView.setVisibility(View.VISIBLE);
        this.mLinearLayout.setBackgroundColor(ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.5f));

        try {
            // An item that is not Content throws ClassCastException here, and a null title or
            // subtitle throws on equals. Both cases end in the catch block, which hides the row.
            Content board = (Content) item;

            if (!board.getTitle().equals("")) {
                ThemeColorUtils.setFontType(mTitleTextView, GNTTextView.FONT_TYPE_BOLD, null);
                // 18 sp is converted to pixels with the current display metrics and then applied
                // as PX, so it is scaled only once; at a scaled density of 2.0 this gives 36 px.
                float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, mContext.getResources().getDisplayMetrics());
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                mTitleTextView.setText(board.getTitle());
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }

            if (!board.getSubtitle().equals("")) {
                float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics());
                mSubtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                mSubtitleTextView.setText(board.getSubtitle());
                mSubtitleTextView.setVisibility(View.VISIBLE);
            } else {
                mSubtitleTextView.setVisibility(View.GONE);
            }

            // The icon from AppUtils.getIcon, called with the item's icon and ic_icon_roundok, is
            // tinted with the style's dark primary colour.
            mIcon.setImageDrawable(ColorUtils.getColorizedDrawable(mIcon.getContext(), AppUtils.getIcon(board.getIcon(), R.drawable.ic_icon_roundok), mSettings.getSettings().getStyle().getColors().getDark_primary_color()));

        } catch (Exception e) {
            e.printStackTrace();
            // Hiding the row leaves whatever the earlier steps already set; the next successful
            // bind makes it visible again.
            this.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled() {
        // Clearing the texts and resetting the icon to the tinted map marker stops a reused row
        // from showing the previous item's content before its next bind.
        mTitleTextView.setText("");
        mSubtitleTextView.setText("");
        mIcon.setImageDrawable(ColorUtils.getColorizedDrawable(mIcon.getContext(), R.drawable.ic_icon_map_marker, mSettings.getSettings().getStyle().getColors().getDark_primary_color()));
    }

    /**
     * Static entry point that forwards to the private notifyItemClick, so code outside the
     * instance can report a click on this holder.
     */
    public static void dispatchItemClick(BoardItemViewHolder boardItemViewHolder, int position, View v) {
        boardItemViewHolder.notifyItemClick(position, v);
    }
}
