/*
 * Binds a Menu2 entry into a row with a title and an optional icon loaded by Picasso. Clicks go to
 * ItemClickListener2 with the bound position, and the holder exposes its ContextMenuClickListener
 * statically for that class. Row margins are applied after every bind, even if binding failed.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContextMenuClickListener;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

public final class TitleIconViewHolder extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.s3";
    // Variables
    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;

    // Layout elements
    private ImageView mIcon;
    private TextView mTitle;
    private ContextMenuClickListener mItemClickListener;
    private Activity mActivity;

    public TitleIconViewHolder(View parent, Activity activity, boolean hasTopMargin, int topMargin, ContextMenuClickListener clickListener) {
        super(parent);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = clickListener;
        mTopMargin = topMargin;

        mTitle = parent.findViewById(WsUtilsViewIds.title);
        mIcon = parent.findViewById(WsUtilsViewIds.icon);
    }

    public static ContextMenuClickListener getItemClickListener(TitleIconViewHolder holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void onBindViewHolder(Object item, int pos) {

        Menu2 currentMenu = (Menu2) item;

        try {

            AppUtils.setText(mTitle, currentMenu.getTitle());

            // An empty icon name hides the icon. A null name throws and is caught, which skips the
            // click listener setup below.
            if (currentMenu.getIcon().isEmpty()) {

                mIcon.setVisibility(View.GONE);
            } else {

                // The icon name is resolved through AppUtils.getIcon before Picasso loads it.
                Picasso.get().load(
                        AppUtils.getIcon(currentMenu.getIcon())
                ).into(mIcon, null);
                mIcon.setVisibility(View.VISIBLE);
            }

            // The listener is rebuilt on every bind so it carries the current position.
            itemView.setOnClickListener(new ItemClickListener2(this, pos));
        } catch (Exception e) {
            e.printStackTrace();
        }
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, pos, mTopMargin, 1);
        // Unlike the other holders, the tag is the holder itself, not the bound item.
        itemView.setTag(this);
    }
}
