/*
 * Binds a Container to a list row: the title with the theme title color, an icon loaded by Picasso
 * from the container's icon address, and a fixed double-arrow image. Long presses go to the
 * GenericItemClickListener's onActionClick with action 0, and invokeItemClick forwards item clicks
 * to that same listener. IconLoadCallback calls retryDefaultIcon when the Picasso load fails, so
 * an empty icon and a failed load both end with the themed default icon.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.SwitchClickListener;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Container;
import com.squareup.picasso.Picasso;
import recycler.BaseViewHolder;

public final class ContainerViewHolder extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.p";

    private TextView mTitle;
    private ImageView mImage;
    private ImageView mIconArrow;

    private boolean mHasTopMargin;

    private GenericItemClickListener mItemClickListener;
    
    private Activity mActivity;
    
    public ContainerViewHolder(View view, Activity activity, boolean hasTopMargin, GenericItemClickListener listener) {
        super(view);
        
        mActivity = activity;

        mHasTopMargin = hasTopMargin;
        mItemClickListener = listener;

        mTitle = view.findViewById(WsUtilsViewIds.title);
        mImage = view.findViewById(WsUtilsViewIds.icon);
        mIconArrow = view.findViewById(WsUtilsViewIds.icon_arrow);
    }
    
    @Override
    public void onViewRecycled() {}

    @Override
    public void onBindViewHolder(Object object, int position) {
        try {
            Container container = (Container) object;

            AppUtils.setText(mTitle, container.getTitle());

            // The theme color is applied only when the title is still visible after setText.
            if (mTitle.getVisibility() == View.VISIBLE) {
                ThemeColorUtils.setTitleTextColor(mTitle);
            }

            String icon = container.getIcon();
            // An empty icon string goes straight to the default icon; a null one throws here and
            // lands in the catch below, leaving the arrow and listeners unset.
            if (!icon.isEmpty()) {
                Picasso.get().load(icon).into(mImage,  new IconLoadCallback(this));
            } else {
                loadDefaultIcon();
            }

            Picasso.get().load(R.drawable.icon_double_right).into(mIconArrow, null);

            itemView.setOnClickListener(new SwitchClickListener(1, this, container));

            itemView.setOnLongClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onActionClick(v, container, 0);
                    return true;
                }
                
                // Without a listener the long press is left unconsumed, so the view may also
                // handle it.
                return false;
            });
        } catch (Exception ex) {
            // Any failure while binding, such as an object that is not a Container, is printed and
            // swallowed; the margin and tag below are still applied.
            ex.printStackTrace();
        }

        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
        
        // Tagging the row with its holder lets code that only has the view reach this holder.
        itemView.setTag(this);
    }

    /**
     * Does nothing when the holder has no listener; otherwise it reports the view and container as
     * an item click.
     */
    public static void invokeItemClick(ContainerViewHolder holder, Container event, View view) {
        GenericItemClickListener listener = holder.mItemClickListener;
        if (listener != null) {
            listener.onItemClick(view, event);
        }
    }

    private void loadDefaultIcon() {
        // The null check covers row layouts that have no icon view.
        if (mImage != null) {
            ThemeColorUtils.setIconColor(mImage, R.drawable.icon_collage);
        }
    }

    public static void retryDefaultIcon(ContainerViewHolder holder) {
        holder.loadDefaultIcon();
    }
}
