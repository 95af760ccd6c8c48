/*
 * Lists a content's subitems as a vertical stripe and opens the check-in-with-description screen
 * when one is tapped. newInstance fills the fields that the parent's onCreateView reads to inflate
 * the layout and build the adapter. The overridden setupViewPager then attaches the click listener
 * to that adapter. Taps on item action buttons only show a feature-not-available toast.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;

public class WSCheckInWithDescriptionStripeFragment extends WSContentStripeFragment {
    private ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onItemClick(View view, int position) {
            // Positions at or past the subcontent size are ignored, so a list of 3 accepts only
            // positions 0 to 2. The item is read from the content, not from the adapter.
            if (mContent.getSubcontent().size() > position){
                Content mContent = WSCheckInWithDescriptionStripeFragment.this.mContent.getSubcontent().get(position);
                WSFragmentActivity.launchCheckInWithDescription(mActivity,mContent);
            }
        }

        @Override
        public void onActionClick(View view, int position, int action) {
            // Needs the activity as context; with none, the tap does nothing.
            if (mActivity != null) ToastUtils.showToast(mActivity, AppUtils.getPoliteText(mActivity, StringResources.polite_feature_not_available, StringResources.polite_feature_not_available), Toast.LENGTH_LONG);
        }
    };



    public static WSCheckInWithDescriptionStripeFragment newInstance(Content mContent, Boolean showTitle) {

        WSCheckInWithDescriptionStripeFragment fragment = new WSCheckInWithDescriptionStripeFragment();
        fragment.mContent = mContent;
        fragment.showTitle = showTitle;
        fragment.viewRessource = R.layout.view_wscontentstripe;
        // The parent reads adapter type 40 and orientation 1 (LinearLayoutManager.VERTICAL) when
        // it builds the adapter and layout manager.
        fragment.adapterType = 40;
        fragment.recyclerViewRessource = WsUtilsViewIds.multiitem_contentstripe_recyclerview;
        fragment.layoutManageOrientation = 1;
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mView was set by the parent's onCreateView, which also ran the title, list and footer
        // setup.
        return this.mView;
    }

    @Override
    public void setupViewPager() {
        super.setupViewPager();
        // mAdapter already exists here, because the parent's onCreateView creates it before
        // calling setupViewPager.
        this.mAdapter.setOnItemClickListener(mOnItemClickListener);
    }
}
