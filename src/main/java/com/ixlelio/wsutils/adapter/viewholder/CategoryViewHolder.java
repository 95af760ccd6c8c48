package com.ixlelio.wsutils.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.widgets.GNTImageView;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Category;

import recycler.BaseViewHolder;

/**
 * Binds a Category as a title and an icon tinted with the dark primary color.
 */
public final class CategoryViewHolder extends BaseViewHolder {
    private final Context mContext;
    private final AdapterClickListener mItemClickListener;
    private final DefaultSettings mSettings = DefaultSettings.getInstance();
    private GNTPrimaryTextView mTitleTextView;
    private GNTImageView mCategoryIconImageView;

    public CategoryViewHolder(View itemView, AdapterClickListener itemClickListener) {
        super(itemView);
        // Get context from itemView
        mContext = itemView.getContext();

        // Set the clickListener
        mItemClickListener = itemClickListener;

        // Initialize views
        mTitleTextView = itemView.findViewById(WsUtilsViewIds.panelMapItemTitle);
        mCategoryIconImageView = itemView.findViewById(WsUtilsViewIds.panelMapItemIcon);
    }

    /**
     * Forwards a click on the item at the given position to the listener, if any
     */
    public static void dispatchItemClick(CategoryViewHolder holder, int position, View view) {
        // A null listener makes clicks a no-op.
        if (holder.mItemClickListener != null) {
            holder.mItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        // Set the on click listener to view
        itemView.setOnClickListener(new DispatchClickListener3(this, position, 1));
        // Clears any background colour a recycled view may still carry.
        itemView.setBackgroundColor(Color.TRANSPARENT);
        // Restores visibility a recycled view may have lost on a failed bind.
        itemView.setVisibility(View.VISIBLE);

        // Check if wrong object is passed to the method
        try {
            // Get the object instance
            Category category = (Category) object;

            // Set category title to textView
            mTitleTextView.setText(category.getTitle());

            // Set the colorized category icon to the image view
            mCategoryIconImageView.setImageDrawable(
                    ColorUtils.getColorizedDrawable(
                            mCategoryIconImageView.getContext(),
                            AppUtils.getIcon(category.getIcon()),
                            mSettings.getSettings().getStyle().getColors().getDark_primary_color()
                    )
            );
        } catch (Exception e) {
            // Print stack trace
            e.printStackTrace();
            // Set layout to gone
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds no resources that need releasing.
     */
    @Override
    public void onViewRecycled() {

    }
}
