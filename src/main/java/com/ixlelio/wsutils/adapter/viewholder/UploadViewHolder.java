/*
 * Shows one entry of an upload queue. Each entry has a thumbnail loaded by Picasso into a Target
 * kept in a field, a sync icon that starts an upload, a progress bar, and an overlay that is drawn
 * when the item's state is 0. Every bind puts the icon and progress bar back to their idle look,
 * so a recycled row never keeps the busy look from an earlier row. Tapping the icon goes to
 * onUploadClick, which checks the network, switches to the busy look, and reports action code 1
 * with the position to the UploadQueueClickListener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.UploadQueueClickListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import recycler.BaseViewHolder;
import model.UploadItem;

public final class UploadViewHolder extends BaseViewHolder {

    private static final String TAG = "f7";

    private AppCompatActivity mActivity;
    private com.ixlelio.gntutils.DefaultSettings mSettings;

    private ImageView mImage;
    private ImageView mIcon;
    private ImageView mIconUploaded;
    private GNTProgressBar mProgressbar;
    private View mUploadedLayout;

    private boolean mHasTopMargin;

    private UploadQueueClickListener mOnItemClickListener;

    /**
     * The target is kept in a field because Picasso holds Target objects only weakly, and an
     * unreferenced target could be collected before the bitmap arrives. Loading into the same
     * target again also replaces the earlier request for this holder.
     */
    private Target mTarget = new BitmapLoadCallback(this);

    public UploadViewHolder(final View view, AppCompatActivity activity, boolean hasTopMargin, UploadQueueClickListener onItemClickListener) {
        super(view);
        this.mActivity = activity;
        mSettings = DefaultSettings.getInstance();
        this.mHasTopMargin = hasTopMargin;
        this.mOnItemClickListener = onItemClickListener;

        mUploadedLayout = view.findViewById(WsUtilsViewIds.content_layout);
        mImage = view.findViewById(WsUtilsViewIds.image);
        mIcon = view.findViewById(WsUtilsViewIds.icon_reload);
        mProgressbar = view.findViewById(WsUtilsViewIds.progress_bar);
        mIconUploaded = view.findViewById(WsUtilsViewIds.icon_uploaded);
    }

    // Gives the image target access to the image view.
    public static ImageView getImage(UploadViewHolder viewHolder) {
        return viewHolder.mImage;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        try {
            // The cast is inside the try block, so a wrong item type skips the image and icon
            // setup, but the margin and tag below still run.
            final UploadItem item = (UploadItem) object;

            Picasso.get()
                    .load(item.getMedia())
                    .into(mTarget);

            // The sync icon gets the theme's prominent colour on every bind.
            ThemeColorUtils.setProminentIconColor(mIcon, R.drawable.icon_sync);

            // These lines restore the idle look, with the icon enabled and visible and the
            // progress bar hidden, which undoes a busy look left by an earlier click on this
            // recycled row.
            mIcon.setEnabled(true);

            mProgressbar.setVisibility(View.INVISIBLE);
            mIcon.setVisibility(View.VISIBLE);
            // The lambda captures the position of this bind, so a click reports the row as it was
            // at bind time.
            mIcon.setOnClickListener(v -> onUploadClick(position, v));

            // When the state is 0, the layout is tinted with the theme background at 20% alpha,
            // the uploaded icon is shown, and a reveal animation plays. Any other state makes the
            // layout transparent at full alpha and hides the uploaded icon.
            if (item.getState() == 0) {
                mUploadedLayout.setBackgroundColor
                        (ThemeColorUtils.getBackgroundColor(mActivity));
                mUploadedLayout.setAlpha(.2f);
                mIconUploaded.setVisibility(View.VISIBLE);
                Animations.enterReveal(mUploadedLayout, 1);
            } else {
                mUploadedLayout.setBackgroundColor(Color.TRANSPARENT);
                mUploadedLayout.setAlpha(1f);
                mIconUploaded.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs outside the try block, so margins are applied even when binding threw.
        FilterableAdapter.setMargin(mActivity, itemView,
                mHasTopMargin, position, 1);

        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }

    /**
     * Sets the busy look before notifying the listener, so further taps on the disabled icon are
     * ignored until the next bind resets it. Without a network it only shows a toast and leaves
     * the icon as it was.
     */
    void onUploadClick(int position, View v) {

        if (AppUtils.isNetworkAvailable(mActivity)) {

            mIcon.setEnabled(false);
            mProgressbar.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.INVISIBLE);

            if (mOnItemClickListener != null)
                mOnItemClickListener.onActionClick(itemView, 1, position);

        } else
            ToastUtils.showToast(mActivity, StringResources.no_connected);
    }

}
