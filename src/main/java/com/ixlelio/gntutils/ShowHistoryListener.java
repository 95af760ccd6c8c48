package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.viewholder.UserGroupViewHolder;
import com.ixlelio.wsutils.objects.UserGroupUser;

/**
 * Action 0 expects an ItemActionListener target and an AlertDialog extra. Any other value expects a
 * UserGroupViewHolder and a UserGroupUser, or the click throws ClassCastException.
 */
public final class ShowHistoryListener implements View.OnClickListener {

    public final int action;
    public final Object target;
    public final Object extra;

    public ShowHistoryListener(final int action, final Object target, final Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                DialogUtils.dispatchShowHistory((ItemActionListener) target, (androidx.appcompat.app.AlertDialog) extra, v);
                break;
            default:
                UserGroupViewHolder.handleItemClick((UserGroupViewHolder) target, (UserGroupUser) extra, v);
        }
    }
}
