/*
 * Binds a user-group member into a row showing the full name and a cancel icon. The icon is
 * visible and clickable only for members other than the signed-in user. Views are looked up and
 * styled on every bind rather than in the constructor. Clicks routed through handleItemClick reach
 * the BaseItemClickListener as a view and user pair, and only when a listener was given.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.ShowHistoryListener;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.BaseItemClickListener;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.objects.UserGroupUser;

import recycler.BaseViewHolder;

public final class UserGroupViewHolder extends BaseViewHolder {
    private BaseItemClickListener mItemClickListener;
    private TextView              mTitleLabel;
    private ImageView             mImageView;

    public UserGroupViewHolder(View itemView, BaseItemClickListener itemClickListener) {
        super(itemView);

        mItemClickListener = itemClickListener;
    }

    // Accessor used by the click listener class of this holder
    public static void handleItemClick(UserGroupViewHolder holder, UserGroupUser user, View v) {
        // Lets the click listener class run the private handling with the member it was built
        // with.
        holder.onItemClick(user, v);
    }

    private void onItemClick(UserGroupUser user, View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, user);
        }
    }

    @Override
    public void onBindViewHolder(Object data, int position) {
        final UserGroupUser item = (UserGroupUser) data;

        // The fields only hold the views found by the latest bind; they are null before the first
        // bind.
        mTitleLabel = itemView.findViewById(R.id.usergroupListItemTitle);
        ThemeColorUtils.setTextSize(mTitleLabel, 18.0F, itemView.getContext());
        ThemeColorUtils.setFontType(mTitleLabel, GNTTextView.FONT_TYPE_BOLD, null);
        // Plain string concatenation, so a null first or last name appears as the text null.
        mTitleLabel.setText(item.getFirstname() + " " + item.getLastname());

        mImageView = itemView.findViewById(R.id.usergroupListItemIcon);
        User user = User.getUser(itemView.getContext());
        // With no signed-in user, or when the ids match, the icon is hidden; for example,
        // signed-in id 7 hides it on row 7 and shows it on row 9.
        if (user != null && user.getId() != item.getId()) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setOnClickListener(new ShowHistoryListener(1, this, item));
        } else {
            mImageView.setVisibility(View.GONE);
            // The listener is removed along with hiding, so a recycled row cannot keep a history
            // listener from an earlier member.
            mImageView.setOnClickListener(null);
        }
        // The drawable is set and tinted whatever the visibility, so the icon is ready if a later
        // bind shows it.
        mImageView.setImageResource(R.drawable.icon_cancel);
        ThemeColorUtils.setDrawableColor(itemView.getContext(), mImageView.getDrawable());
    }

    @Override
    public void onViewRecycled() {
    }
}
