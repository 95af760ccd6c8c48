/*
 * Binds a Menu2 item into a title row. It sets the title, loads the icon from AppUtils.getIcon
 * through Picasso (or hides the icon when its name is empty), and sets a PopupItemClickListener
 * for this position. Margins and the view tag are applied after the try, so they run even when
 * binding fails partway.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemClickListener;
import com.squareup.picasso.Picasso;
import recycler.BaseViewHolder;

public final class TitleViewHolder2 extends BaseViewHolder {

    private final static String TAG = "com.ixlelio.wsutils.adapter.viewholder.u3";

    private ItemClickListener mItemClickListener;
    private Activity mActivity;

    private TextView mTitle;
    private ImageView mIcon;

    /**
     * Top-margin flag; it and mTopMargin are passed to FilterableAdapter.setMargin on each bind.
     */
    private boolean mHasTopMargin;
    private int mTopMargin;

    public TitleViewHolder2(View v, Activity activity, boolean hasTopMargin,int topMargin, ItemClickListener itemClickListener) {
        super(v);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mTopMargin = topMargin;


        mTitle = v.findViewById(WsUtilsViewIds.title);
        mIcon = v.findViewById(WsUtilsViewIds.icon);
    }

    /**
     * Returns the listener that was given to the constructor.
     */
    public static ItemClickListener getItemClickListener(TitleViewHolder2 holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object o, int position) {
        try {
            Menu2 menu = (Menu2) o;
            AppUtils.setText(mTitle, menu.getTitle());

            // An empty icon name hides the icon view. A null name throws, which skips the click
            // setup; the catch only prints the error.
            if (menu.getIcon().isEmpty()) {
                mIcon.setVisibility(View.GONE);
            } else {
                // Picasso loads the resolved icon into the view with no completion callback.
                Picasso.get().load(AppUtils.getIcon(menu.getIcon())).into(mIcon, null);
                mIcon.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new PopupItemClickListener(this, position));

        } catch (Exception e) {
            e.printStackTrace();
        }

        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);

        itemView.setTag(this);

    }


    @Override
    public void onViewRecycled() {
    }


}
