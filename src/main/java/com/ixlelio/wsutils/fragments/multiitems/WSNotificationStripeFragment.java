/*
 * Builds a vertical list stripe of notifications. newInstance fills in the inherited stripe base's
 * layout, adapter type, recycler view id and orientation. setupViewPager then attaches this
 * class's item listener once the base setup is done. Tapping an item opens it as notification
 * content and records a view statistic, while an action tap only shows a not-available toast.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;

public class WSNotificationStripeFragment extends WSContentStripeFragment {
    public static WSNotificationStripeFragment newInstance(Content content, Boolean showTitle) {
        WSNotificationStripeFragment fragment = new WSNotificationStripeFragment();
        fragment.mContent = content;
        fragment.showTitle = showTitle;
        fragment.viewRessource = R.layout.view_wscontentstripe;
        fragment.adapterType = 36;
        fragment.recyclerViewRessource = WsUtilsViewIds.multiitem_contentstripe_recyclerview;
        fragment.layoutManageOrientation = LinearLayoutManager.VERTICAL;
        return fragment;
    }

    private ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onItemClick(View view, int position) {
            // Positions outside the list are ignored. For example, with 3 items, position 3 does
            // nothing.
            if (mContent.getSubcontent().size() > position) {
                Content _content = mContent.getSubcontent().get(position);
                WSFragmentActivity.launchNotificationContent(mActivity, _content);
                // Records a "view" of this item's id under "content".
                stats("content", _content.getId(), "view");
            }

        }

        @Override
        public void onActionClick(View view, int position, int action) {
            // The toast is shown only while an activity is attached.
            if (mActivity != null) {
                ToastUtils.showToast(mActivity, AppUtils.getPoliteText(mActivity, StringResources.polite_feature_not_available, StringResources.polite_feature_not_available), Toast.LENGTH_LONG);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base builds the view and stores it in mView, which is returned as is.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void setupViewPager() {
        super.setupViewPager();
        // Attached after the base setup, so it applies to the adapter that setup leaves in
        // mAdapter.
        mAdapter.setOnItemClickListener(mOnItemClickListener);
    }
}
