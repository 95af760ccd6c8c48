/*
 * Shows one entry of a filter list, which is either a section header or a checkable category. Both
 * layouts are in every row, and each bind shows one and hides the other based on the item's
 * category id. Checkbox changes go to the ItemActionListener together with the item stored on the
 * checkbox. That is why binding sets the item before setting the checked state, and why recycling
 * detaches the listener before clearing the checkbox. The header's font, size and colour are set
 * once in the constructor because they do not change per item.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Contents;
import com.ixlelio.wsutils.views.PanelMapFilterItemCategoryCheckBox;

import recycler.BaseViewHolder;

public final class FilterViewHolder extends BaseViewHolder {

    private static final String TAG = AppViewHolder7.class.getSimpleName();

    private TextView mTitleText;
    private TextView mHeaderTitleText;

    private LinearLayoutCompat mFilterItemWrapper;
    private LinearLayoutCompat mFilterHeaderWrapper;
    private BaseWSActivity mActivity;

    private PanelMapFilterItemCategoryCheckBox mCheckBox;
    private ItemActionListener mItemClickListener;

    private boolean mHasTopMargin;

    public FilterViewHolder(View v, BaseWSActivity activity, boolean hasTopMargin,
                            ItemActionListener onItemClickListener) {
        super(v);
        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;
        this.mItemClickListener = onItemClickListener;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mFilterItemWrapper = v.findViewById(WsUtilsViewIds.panelmapfilteritem_item);
        // The checkbox and title are looked up inside the item wrapper, and the header title
        // inside the header wrapper. Each lookup therefore searches only its own half of the row.
        mCheckBox = mFilterItemWrapper.findViewById(WsUtilsViewIds.panelmap_filter_checkbox);
        mTitleText = mFilterItemWrapper.findViewById(WsUtilsViewIds.panelmap_filter_title);

        mFilterHeaderWrapper = v.findViewById(WsUtilsViewIds.panelmapfilteritem_header);
        mHeaderTitleText = mFilterHeaderWrapper
                .findViewById(WsUtilsViewIds.panelmap_filter_header_title);
        // The header gets a bold secondary font, a text size of 28, and the dark primary colour
        // from the global style settings. These stay for the holder's whole life.
        ThemeColorUtils.setFontType(mHeaderTitleText, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
        ThemeColorUtils.setTextSize(mHeaderTitleText, 28f, mActivity);
        mHeaderTitleText.setTextColor(DefaultSettings.getInstance().getSettings()
                .getStyle().getColors().getDark_primary_color());
    }

    @Override
    public void onBindViewHolder(Object o, int position) {
        Contents.Filter.Item item = (Contents.Filter.Item) o;
        try {
            // A category id of 0 marks a header. For example, an item with id 0 and title "Sizes"
            // shows the header text "Sizes" and hides the checkbox row, while an item with id 5
            // shows a checkbox titled with its own title.
            if (item.getCatId() == 0) {
                mFilterItemWrapper.setVisibility(View.GONE);
                mFilterHeaderWrapper.setVisibility(View.VISIBLE);
                AppUtils.setText(mHeaderTitleText, item.getTitle());
            } else {
                mFilterItemWrapper.setVisibility(View.VISIBLE);
                mFilterHeaderWrapper.setVisibility(View.GONE);
                AppUtils.setText(mTitleText, item.getTitle());


                mCheckBox.catFilterItem = item;
                // setChecked can run while the previous bind's listener is still attached; it then
                // reports the item set just above with the state that item already has.
                if (item.isEnabled()) {
                    mCheckBox.setChecked(true);
                } else {
                    mCheckBox.setChecked(false);
                }

                // Each bind installs a new listener in place of the old one. It reads the item
                // from the checkbox that fired, not from the bound variable. When the listener is
                // null, toggling only changes the checkbox on screen.
                mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mCheckBox, ((PanelMapFilterItemCategoryCheckBox) buttonView).catFilterItem, isChecked);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Margins and the tag are applied to header rows and item rows alike, and they run even
        // when the try block threw.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
        // Resets a row that is leaving the screen; the next bind picks which of the two wrappers
        // to show. The listener goes first, so the reset reports no change for the item.
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(false);
        mFilterItemWrapper.setVisibility(View.VISIBLE);
        mHeaderTitleText.setText("");
        mTitleText.setText("");
    }

}
