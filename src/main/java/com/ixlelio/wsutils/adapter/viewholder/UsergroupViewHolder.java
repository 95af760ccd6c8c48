/*
 * Binds a Usergroup into a row: a bold title at size 18, and an icon whose picture depends on the
 * user level and is tinted with the theme color. The icon gets a SuccessClickListener built with
 * this holder and the group. Item clicks reach the BaseItemClickListener through dispatchItemClick
 * and are ignored when no listener was given.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.SuccessClickListener;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.BaseItemClickListener;
import com.ixlelio.wsutils.objects.Usergroup;

import recycler.BaseViewHolder;

/**
 * View holder for a usergroup list item.
 */
public final class UsergroupViewHolder extends BaseViewHolder {

    private TextView mTitleLabel;
    private ImageView mImageView;
    private BaseItemClickListener mItemClickListener;

    public UsergroupViewHolder(final View itemView, BaseItemClickListener listener) {
        super(itemView);
        mItemClickListener = listener;
    }

    // entry point for the helper click listener class
    public static void dispatchItemClick(UsergroupViewHolder holder, Usergroup usergroup, View v) {
        holder.onItemClick(usergroup, v);
    }

    private void onItemClick(Usergroup usergroup, View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, usergroup);
        }
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        Usergroup usergroup = (Usergroup) object;

        // The views are looked up on every bind, not in the constructor, so mTitleLabel and
        // mImageView are only set once the first bind has run.
        mTitleLabel = itemView.findViewById(WsUtilsViewIds.usergroupListItemTitle);
        ThemeColorUtils.setTextSize(mTitleLabel, 18.0F, itemView.getContext());
        ThemeColorUtils.setFontType(mTitleLabel, GNTTextView.FONT_TYPE_BOLD, null);
        mTitleLabel.setText(usergroup.getTitle());

        mImageView = itemView.findViewById(WsUtilsViewIds.usergroupListItemIcon);
        mImageView.setOnClickListener(new SuccessClickListener(2, this, usergroup));

        // Levels of 900 or more show the settings icon and lower levels show the cancel icon; for
        // example, 900 gives settings and 899 gives cancel.
        if (usergroup.getUserLevel() >= 900L) {
            mImageView.setImageResource(R.drawable.icon_settings);
        } else {
            mImageView.setImageResource(R.drawable.icon_cancel);
        }

        Context context = itemView.getContext();
        // Tints the drawable that was just set, so it has to come after setImageResource.
        ThemeColorUtils.setDrawableColor(context, mImageView.getDrawable());
    }

    @Override
    public void onViewRecycled() {
        // Depends on a bind having run first, because mTitleLabel is only assigned in
        // onBindViewHolder.
        mTitleLabel.setText("");
    }

}
