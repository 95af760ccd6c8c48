/*
 * Event version of the content stripe. newInstance sets up a vertical list with adapter type 38.
 * Tapping an item opens its event detail screen and records a content view statistic, while action
 * buttons only show a feature-not-available toast.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.view.View;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;

public class WSEventStripeFragment extends WSContentStripeFragment {
    private ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onItemClick(View view, int position) {
            // The bound comes from the subcontent size while the item is read from the adapter,
            // which the parent filled from that same list.
            if (mContent.getSubcontent().size() > position){
                Content mContent = (Content) WSEventStripeFragment.this.mAdapter.get(position);
                WSFragmentActivity.launchEventDetail(mActivity,mContent);
                stats("content", mContent.getId(), "view");

            }
        }

        @Override
        public void onActionClick(View view, int position, int action) {
            if (mActivity != null) ToastUtils.showToast(mActivity, AppUtils.getPoliteText(mActivity, StringResources.polite_feature_not_available, StringResources.polite_feature_not_available), Toast.LENGTH_LONG);
        }
    };



    public static WSEventStripeFragment newInstance(Content mContent, Boolean showTitle) {

        WSEventStripeFragment fragment = new WSEventStripeFragment();
        fragment.mContent = mContent;
        fragment.showTitle = showTitle;
        fragment.viewRessource = R.layout.view_wscontentstripe;
        fragment.adapterType = 38;
        fragment.recyclerViewRessource = WsUtilsViewIds.multiitem_contentstripe_recyclerview;
        fragment.layoutManageOrientation = 1;
        return fragment;
    }


    @Override
    public void setupViewPager() {
        super.setupViewPager();
        // Attached after the parent fills the adapter, which onCreateView created before calling
        // setupViewPager.
        this.mAdapter.setOnItemClickListener(mOnItemClickListener);
    }
}
