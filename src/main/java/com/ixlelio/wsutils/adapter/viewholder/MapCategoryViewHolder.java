/*
 * Binds a Content item into a map category row with a title, a subtitle and an icon. The subtitle
 * falls back to a formatted distance when the item has no subtitle text. The icon falls back to a
 * map marker, and both icons are tinted with the theme's dark primary color from DefaultSettings.
 * Clicks reach the optional listener through dispatchCategoryClick. Any failure while binding
 * hides the whole row.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;

import recycler.BaseViewHolder;

public final class MapCategoryViewHolder extends BaseViewHolder {
    /**
     * This listener may be null. invokeItemClick then ignores the click.
     */
    private final ItemActionListener2 mItemClickListener;

    // Layout elements
    private GNTPrimaryTextView mTitleTextView;
    private GNTPrimaryTextView mSubtitleTextView;
    private ImageView mIcon;

    //values
    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;
    private final DefaultSettings mSettings;
    private final Context mContext;

    public MapCategoryViewHolder(View itemView, boolean hasTopMargin, int topMargin, ItemActionListener2 listener) {
        super(itemView);

        // The settings singleton is read on each bind and recycle for the theme's dark primary
        // color.
        mSettings = DefaultSettings.getInstance();
        mContext = itemView.getContext();
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = listener;

        mTitleTextView = itemView.findViewById(WsUtilsViewIds.title);
        mSubtitleTextView = itemView.findViewById(WsUtilsViewIds.subtitle);
        mIcon = itemView.findViewById(WsUtilsViewIds.panelmapCategoryListItemIcon);
    }

    /**
     * Static entry point that lets other classes in the package forward a click to this holder
     * with its position.
     */
    public static void dispatchCategoryClick(MapCategoryViewHolder holder, int pos, View view) {
        holder.invokeItemClick(pos, view);
    }

    private void invokeItemClick(int pos, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, pos);
        }
    }

    @Override
    public void onViewRecycled() {
        // The subtitle is reset to VISIBLE because binding may have hidden it; the title is not
        // reset here, binding shows it again when it has text.
        mTitleTextView.setText("");
        mSubtitleTextView.setText("");
        mSubtitleTextView.setVisibility(View.VISIBLE);
        // The icon is reset to the same tinted default marker that binding uses when an item has
        // no icon name.
        mIcon.setImageDrawable(ColorUtils.getColorizedDrawable(mIcon.getContext(), R.drawable.ic_icon_map_marker, mSettings.getSettings().getStyle().getColors().getDark_primary_color()));
    }

    @Override
    public void onBindViewHolder(Object mItem, int pos) {
        // The listener is rebuilt each bind so it carries the current position.
        itemView.setOnClickListener(new SwitchClickListener2(this, pos, 0));
        itemView.setBackgroundColor(Color.TRANSPARENT);
        // The row is made visible again because a failed earlier bind may have set it to GONE.
        itemView.setVisibility(View.VISIBLE);
        try {
            Content item = (Content) mItem;
            if (!item.getTitle().equals("")) {
                // 18sp is converted to pixels and applied as PX. For example, a scaled density of
                // 2.0 gives 36px.
                float pixel2sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, mContext.getResources().getDisplayMetrics());
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel2sp);
                mTitleTextView.setText(item.getTitle());
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }

            if (!item.getSubtitle().equals("")) {
                float pixel2sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics());
                mSubtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel2sp);
                mSubtitleTextView.setText(item.getSubtitle());
                mSubtitleTextView.setVisibility(View.VISIBLE);
            } else if (item.getDistance() >= 0) {
                mSubtitleTextView.setText(item.getDistaneFormated());
                mSubtitleTextView.setVisibility(View.VISIBLE);
            } else {
                mSubtitleTextView.setVisibility(View.GONE);
            }

            // A non-empty icon name is resolved through AppUtils.getIcon and tinted with the same
            // color as the fallback marker.
            if (!item.getIcon().equals("")) {
                mIcon.setImageDrawable(ColorUtils.getColorizedDrawable(
                        mIcon.getContext(),
                        AppUtils.getIcon(item.getIcon()),
                        mSettings.getSettings().getStyle().getColors().getDark_primary_color()
                ));
            } else {
                mIcon.setImageDrawable(ColorUtils.getColorizedDrawable(
                        mIcon.getContext(),
                        R.drawable.ic_icon_map_marker,
                        mSettings.getSettings().getStyle().getColors().getDark_primary_color()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null field, a non-Content item or any other failure hides the row entirely instead
            // of showing partial data.
            itemView.setVisibility(View.GONE);
        }
    }
}
