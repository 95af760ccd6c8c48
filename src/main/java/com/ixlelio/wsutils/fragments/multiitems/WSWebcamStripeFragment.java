/*
 * Builds a horizontal list stripe of webcams. newInstance shuffles the items and fills in the
 * inherited stripe base's layout, adapter type, recycler view id and orientation. setupViewPager
 * attaches the click listener once the base setup is done. Tapping an item opens it as webcam
 * content and records a view statistic, while an action tap only shows a not-available toast.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.view.View;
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

import java.util.Collections;

public class WSWebcamStripeFragment extends WSContentStripeFragment {
    public static WSWebcamStripeFragment newInstance(Content content, Boolean showTitle) {
        WSWebcamStripeFragment fragment = new WSWebcamStripeFragment();
        fragment.mContent = content;
        fragment.showTitle = showTitle;
        // The fragment already holds this same list, so the shuffle made after assignment still
        // changes the order it displays. The caller's content is reordered too.
        Collections.shuffle(content.getSubcontent());
        fragment.viewRessource = R.layout.view_wscontentstripe;
        fragment.adapterType = 37;
        fragment.recyclerViewRessource = WsUtilsViewIds.multiitem_contentstripe_recyclerview;
        fragment.layoutManageOrientation = LinearLayoutManager.HORIZONTAL;
        return fragment;
    }

    private ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onItemClick(View view, int position) {
            // Taps beyond the end of the list are ignored. For example, with 2 webcams, position 2
            // does nothing.
            if (mContent.getSubcontent().size() > position) {
                Content _content = mContent.getSubcontent().get(position);
                WSFragmentActivity.launchWebcamContent(mActivity, _content);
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
    public void setupViewPager() {
        super.setupViewPager();
        // Attached after the base setup, so it applies to the adapter that setup leaves in
        // mAdapter.
        mAdapter.setOnItemClickListener(mOnItemClickListener);
    }
}
