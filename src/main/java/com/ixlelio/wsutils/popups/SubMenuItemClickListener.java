/*
 * Turns a tap on a submenu row into navigation. It reads the tapped entry from SubMenuPopup's
 * adapter, copies its fields into a new Menu2 built with fresh RootSettings, and launches that
 * copy through WSFragmentActivity. A null entry instead shows a long toast with the polite default
 * error text when an activity is set. Action clicks do nothing.
 */
package com.ixlelio.wsutils.popups;

import android.view.View;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.adapter.ContextMenuAdapter2;
import com.ixlelio.wsutils.adapter.ItemClickListener;

public final class SubMenuItemClickListener implements ItemClickListener {

    final SubMenuPopup popup;

    public SubMenuItemClickListener(SubMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void OnItemClick(View view, int position) {
        ContextMenuAdapter2 adapter = SubMenuPopup.getAdapter(popup);
        Menu2 item = (Menu2) adapter.get(position);
        if (item != null) {
            // The entry's fields, type included, are copied into requestData, which is what gets
            // launched.
            Menu2 requestData = new Menu2(new RootSettings());
            requestData.setTitle(item.getTitle());
            requestData.setIcon(item.getIcon());
            requestData.setPagetype(item.getPagetype());
            requestData.setContent_id(item.getContent_id());
            requestData.setContainer_id(item.getContent_id());
            requestData.setChannel(item.getChannel());
            requestData.setType(item.getType());
            WSFragmentActivity.launchFragment(popup.mActivity, requestData);
        } else if (popup.mActivity != null){
            ToastUtils.showToast(popup.mActivity, AppUtils.getPoliteText(popup.mActivity, StringResources.polite_default_error_message, StringResources.default_error_message),
                    Toast.LENGTH_LONG);
        }
    }

    @Override
    public void OnActionClick(View view, int position, int action) {

    }
}
