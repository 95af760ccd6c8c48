/*
 * Binds an upload queue entry. The thumbnail is loaded through Picasso into a target that holds
 * this holder, the icons are tinted, and the reload icon is reset and wired to a click listener. A
 * state of 0 shows a faded overlay with a checked icon and a reveal animation; any other state
 * clears the overlay. A reload click goes through the static dispatcher. When online it disables
 * the icon, shows the progress bar and reports action 2 to the queue listener; when offline it
 * shows a toast.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import recycler.BaseViewHolder;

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

import model.UploadItem;

public final class UploadViewHolder2 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.j7";
    private boolean mHasTopMargin;
    private UploadQueueClickListener mOnItemClickListener;
    private ImageView mImage, mIcon, mIconUploaded, mIndicator;
    private GNTProgressBar mProgressbar;
    private View mUploadedLayout;
    private AppCompatActivity mActivity;
    private DefaultSettings mSettings;

    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps one target instance
     * alive across loads and binds.
     */
    private Target mTarget = new ImageBitmapCallback(this);

    public UploadViewHolder2(View view, AppCompatActivity activity, boolean hasTopMargin, UploadQueueClickListener uploadQueueClickListener) {
        super(view);
        this.mActivity = activity;
        this.mSettings = DefaultSettings.getInstance();
        this.mHasTopMargin = hasTopMargin;
        this.mOnItemClickListener = uploadQueueClickListener;

        this.mUploadedLayout = view.findViewById(WsUtilsViewIds.content_layout);
        this.mImage = view.findViewById(WsUtilsViewIds.thumbnail);
        this.mIcon = view.findViewById(WsUtilsViewIds.icon_reload);
        this.mIndicator = view.findViewById(WsUtilsViewIds.video_indicator);
        this.mProgressbar = view.findViewById(WsUtilsViewIds.progress_bar);
        this.mIconUploaded = view.findViewById(WsUtilsViewIds.icon_uploaded);
    }

    public static void dispatchIconClick(UploadViewHolder2 holder, int position, View view) {
        holder.onIconClick(position, view);
    }

    public static ImageView getImage(UploadViewHolder2 holder) {
        return holder.mImage;
    }

    /**
     * The icon stays disabled with the progress bar showing until the next bind resets them.
     * Without a listener, the spinner is still shown.
     */
    private void onIconClick(int position, View view) {
        if (AppUtils.isNetworkAvailable(mActivity)) {
            mIcon.setEnabled(false);
            mProgressbar.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.INVISIBLE);
            if (mOnItemClickListener != null)
                mOnItemClickListener.onActionClick(itemView, 2, position);
        } else {
            ToastUtils.showToast(mActivity, StringResources.no_connected);
        }
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        try {
            UploadItem uploadItem = (UploadItem) item;

            Picasso.get().load(uploadItem.getThumbnail()).into(mTarget);
            ThemeColorUtils.setProminentIconColor(mIconUploaded, R.drawable.icon_checked);
            ThemeColorUtils.setProminentIconColor(mIcon, R.drawable.icon_sync);

            mIcon.setEnabled(true);
            mProgressbar.setVisibility(View.INVISIBLE);
            mIcon.setVisibility(View.VISIBLE);
            // A new listener is built on each bind, so the reload click carries the current
            // position along with the code 4.
            mIcon.setOnClickListener(new ViewHolderClickListener(this, position, 4));

            ThemeColorUtils.setIconColor(mIndicator, R.drawable.icon_video, Color.WHITE);

            if (uploadItem.getState() == 0) {
                this.mUploadedLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(mActivity));
                this.mUploadedLayout.setAlpha(0.2f);
                this.mIconUploaded.setVisibility(View.VISIBLE);
                Animations.enterReveal(mUploadedLayout, 1);
            } else {
                this.mUploadedLayout.setBackgroundColor(Color.TRANSPARENT);
                this.mUploadedLayout.setAlpha(1f);
                this.mIconUploaded.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Margin and tag are set outside the try, so they run even when the item is not an
        // UploadItem or a step above throws. The tag is the holder itself, not the item.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {}
}
