/*
 * Binds a Content item into a full-width card with a title, a subtitle, an optional image box and,
 * under the BLACK color scheme, a translucent dark root background. The screen width read once in
 * the constructor sets the image box width. Each bind recomputes the image box height from that
 * width at a 1.91 to 1 ratio. Row clicks are forwarded with the bind-time position to the
 * ItemActionListener2 given at construction, when there is one. After the try block, the margin
 * and tag are always applied, even if binding failed part way.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import recycler.BaseViewHolder;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

public final class ContentViewHolder8 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.t1";
    private BaseWSActivity mActivity;
    private ItemActionListener2 mItemClickListener;
    private DefaultSettings mSettings;
    private int mWidth;
    private int mHeight;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private RelativeLayout mImageLayout;
    private TextView mMonth;
    private TextView mDay;
    private boolean mHasTopMargin;
    private int mTopMargin;
    private View mRootLayout;

    public ContentViewHolder8(View itemView, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ItemActionListener2 itemClickListener) {
        super(itemView);
        mActivity = activity;
        mSettings = DefaultSettings.getInstance();
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mTopMargin = topMargin;

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This half-width height is only a starting value, because every bind overwrites it.
        mWidth = metrics.widthPixels;
        mHeight = mWidth / 2;

        mRootLayout = itemView.findViewById(WsUtilsViewIds.root_layout);

        mImage = itemView.findViewById(WsUtilsViewIds.image);
        mImageLayout = itemView.findViewById(WsUtilsViewIds.image_layout);
        mMonth = itemView.findViewById(WsUtilsViewIds.month);
        mDay = itemView.findViewById(WsUtilsViewIds.day);
        mTitle = itemView.findViewById(WsUtilsViewIds.content_title);
        mSubTitle = itemView.findViewById(WsUtilsViewIds.content_subtitle);
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        try {
            final Content content = (Content) object;

            // Clearing the bitmap first stops a recycled card from showing the previous item's
            // picture while Picasso loads, or when the new item has no image.
            mImage.setImageBitmap(null);

            // For example, a width of 1080 gives 1080 / 1.91 ≈ 565.4, which the cast truncates to
            // 565.
            mHeight = (int) (mWidth / 1.91F);

            AppUtils.setText(mTitle, content.getTitle());
            // Only BLACK changes the background here; a null settings instance skips the check
            // entirely.
            if (mSettings != null && mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                mRootLayout.setBackgroundColor(ResourcesCompat.getColor(mActivity.getResources(), ColorResources.BlackTransparent55, null));
            }

            // An empty image string hides the whole image box with GONE, so it takes no space. A
            // null string throws into the catch, and the remaining steps in the try are skipped.
            if (!content.getImage().isEmpty()) {
                mImageLayout.setVisibility(View.VISIBLE);
                // Picasso loads asynchronously, and the null callback means no success or error
                // notification is received.
                Picasso.get().load(content.getImage()).into(mImage, null);
            } else {
                mImageLayout.setVisibility(View.GONE);
            }
            // The cast needs the image box's parent to be a RelativeLayout. The size is applied
            // even when the box is hidden, so it is correct if the box is shown again.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mImageLayout.getLayoutParams();
            param.height = mHeight;
            param.width = mWidth;
            mImageLayout.setLayoutParams(param);

            AppUtils.setText(mSubTitle, content.getSubtitle());

            // The lambda captures the position from this bind, so a click reports the position the
            // item had when it was last bound.
            itemView.setOnClickListener(view -> onItemClick(position, view));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other holders here, this one passes an explicit top margin along with the
        // top-margin flag.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        itemView.setTag(this);
    }

    /**
     * With no listener, a click does nothing.
     */
    private void onItemClick(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }
}
