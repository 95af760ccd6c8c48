/*
 * Base fragment that lists a content's subitems in a RecyclerView, with an optional styled title
 * and a footer button for the first usable website link. Callers or subclasses set the layout,
 * view ids, adapter type and orientation before the view is created. onCreateView then inflates
 * once, builds the ContentAdapter and runs the title, list and footer setup in that order.
 * Subclasses override setupViewPager to attach click listeners, and they call stats to record
 * events.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlelio.gntutils.AppAppearance;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;

import java.util.ArrayList;

public class WSContentStripeFragment extends WSBaseFragment {

    public Content mContent;

    public TextView mTitleTextView;

    public GNTButton mFooterButton;
    public View mView;
    protected ContentAdapter mAdapter;
    public Boolean showTitle;
    public int adapterType;
    public int viewRessource;
    public int recyclerViewRessource;
    /**
     * 0 is LinearLayoutManager.HORIZONTAL; subclasses set 1 for a vertical list.
     */
    public int layoutManageOrientation = 0;



    public void launchFooterLink(Content.URL url, View view) {
        WSFragmentActivity.launchLink(mActivity, url.getLink());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            // If viewRessource is not positive, nothing is inflated and null is returned, so it
            // must be set before the view is created.
            if (this.viewRessource > 0){
                mView = inflater.inflate(this.viewRessource, container, false);
                this.mTitleTextView = mView.findViewById(WsUtilsViewIds.multiitem_contentstripe_title);
                this.mFooterButton = mView.findViewById(WsUtilsViewIds.multiitem_contentstripe_button);
                mAdapter = new ContentAdapter(mActivity, adapterType, false);
                // showTitle is a Boolean and is unboxed here, so it must be set first; a null
                // value throws.
                if (this.showTitle){
                    setupTitle();
                }
                // This must come after the adapter is created above, because setupViewPager
                // attaches and fills it.
                setupViewPager();
                setupFooter();

            }
        }

        return this.mView;
    }

    @Override
    public void selectedOnHotBar(boolean forceUpdate) {
        super.selectedOnHotBar(forceUpdate);
    }

    public void setupFooter(){
        // Hidden first, so the button stays hidden when no URL qualifies.
        this.mFooterButton.setVisibility(View.GONE);

        for (Content.URL url : this.mContent.getUrls()) {
            // Only the first website URL with a non-empty title and link is used. For example, the
            // URLs image, website with an empty title, and website titled More give the button
            // More.
            if (url.getType().equals("website") && !url.getTitle().isEmpty() && !url.getLink().isEmpty()) {
                mFooterButton.setText(url.getTitle());

                String footerLink = url.getLink();
                Uri footerUri = Uri.parse(footerLink);

                // The lambda captures this URL, so a click opens its link through
                // launchFooterLink.
                mFooterButton.setOnClickListener(view -> launchFooterLink(url, view));
                this.mFooterButton.setVisibility(View.VISIBLE);
                break;
            }
        }
    }


    public void setupTitle(){
        this.mTitleTextView.setText(this.mContent.getTitle());

        ThemeColorUtils.setFontType(mTitleTextView, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);

        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        if (defaultSettings != null
                ) {
            // A failure while reading the style is printed and leaves the title's current color,
            // and the size and visibility are still set.
            try {
                AppColors appColors = defaultSettings.getSettings().getStyle().getColors();
                AppAppearance appAppearance = defaultSettings.getSettings().getStyle().getAppearance();

                switch (appAppearance.getColor_scheme()) {
                    case WHITE:
                    case LIGHT:
                        this.mTitleTextView.setTextColor(appColors.getPrimary_color());
                        break;
                    case BLACK:
                    case DARK:
                        this.mTitleTextView.setTextColor(appColors.getText_icons_color());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        ThemeColorUtils.setTextSize(this.mTitleTextView, 26.0F, mActivity);
        this.mTitleTextView.setVisibility(View.VISIBLE);
    }



    public void setupViewPager() {
        // Finds the list by the recyclerViewRessource id, then attaches the adapter and a linear
        // layout manager in layoutManageOrientation before adding all subitems.
        this.mRecyclerView = (GNTRecyclerView) this.mView.findViewById(recyclerViewRessource);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), layoutManageOrientation, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.addAll((ArrayList) mContent.getSubcontent());

    }


    /**
     * Adds one event to the shared statistics manager, built from the fragment's base statistics
     * data with the given type, value and event name.
     */
    public void stats(String type, String value, String event){
        StatisticsEvent data = getFragmentStatisticsBaseData();
        StatisticsManager.sharedInstance.addData(data.setEvent(type, value, event));
    }
}
