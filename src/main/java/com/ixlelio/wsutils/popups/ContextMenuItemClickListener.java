/*
 * Turns a tap on a context menu row into navigation. It reads the tapped entry from
 * ContextMenuPopup's adapter by position and hands it, with the popup's activity, to
 * WSFragmentActivity.launchFragment. A null entry instead shows a long toast with the polite
 * default error text, but only when an activity is set. Action clicks on a row do nothing.
 */
package com.ixlelio.wsutils.popups;

import android.view.View;
import android.widget.Toast;

import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.adapter.ContextMenuAdapter;
import com.ixlelio.wsutils.adapter.ContextMenuClickListener;

public final class ContextMenuItemClickListener implements ContextMenuClickListener {

    final ContextMenuPopup popup;

    public ContextMenuItemClickListener(ContextMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void OnItemClick(View view, int position) {
        ContextMenuAdapter adapter = ContextMenuPopup.getAdapter(popup);
        // The cast relies on the adapter holding Menu2 values, which is how
        // ContextMenuPopup.fillAdapter fills it from its Menu2 list.
        Menu2 item = (Menu2) adapter.get(position);
        if (item != null) {
            WSFragmentActivity.launchFragment(popup.mActivity, item);
        } else if (popup.mActivity != null){
            ToastUtils.showToast(popup.mActivity, AppUtils.getPoliteText(popup.mActivity, StringResources.polite_default_error_message, StringResources.default_error_message),
                    Toast.LENGTH_LONG);
        }
    }

    @Override
    public void OnActionClick(View view, int position, int action) {

    }
}
