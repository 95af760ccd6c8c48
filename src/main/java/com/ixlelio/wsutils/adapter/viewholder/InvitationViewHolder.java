/*
 * Shows one Invitation as a list row: its title and a status icon. The icon is tinted grey when
 * the invitation has no subscription key. Otherwise it takes the primary colour from the settings
 * singleton, or green when that singleton is null. Taps go to an InvitationClickListener built
 * with type 1, this holder and the invitation. dispatchItemClick passes the invitation on only
 * when a network is available and shows a toast otherwise. A long press calls onActionClick with
 * action 0. Row margins come from FilterableAdapter, based on the position and the top-margin
 * flag.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.InvitationClickListener;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.GenericItemClickListener;
import com.ixlelio.wsutils.objects.Invitation;

public final class InvitationViewHolder extends recycler.BaseViewHolder {

    private static final String TAG = "y";

    private Activity mActivity;
    private ImageView mStatusIcon;
    private TextView mInvitationTitle;
    private boolean mHasTopMargin;

    private GenericItemClickListener mItemClickListener;

    private int mWidth;

    /**
     * The activity is kept for the network check, the toast and margin setting, and hasTopMargin
     * is passed to FilterableAdapter.setMargin on every bind.
     */
    public InvitationViewHolder(final View view, final Activity activity, boolean hasTopMargin, final GenericItemClickListener listener) {
        super(view);
        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;
        this.mItemClickListener = listener;
        this.mWidth = new DisplayMetrics().widthPixels;

        this.mStatusIcon = view.findViewById(WsUtilsViewIds.status_icon);
        this.mInvitationTitle = view.findViewById(WsUtilsViewIds.invitation_title);
    }

    public static void dispatchItemClick(InvitationViewHolder holder, Invitation invitation, View view) {
        holder.handleItemClick(invitation, view);
    }

    /**
     * Nothing happens without a listener. When online, the listener receives itemView rather than
     * the view argument. When offline, the toast also needs mActivity to be non-null.
     */
    private void handleItemClick(final Invitation invitation, final View view) {
        if (mItemClickListener != null) {
            if (AppUtils.isNetworkAvailable(mActivity)) {
                mItemClickListener.onItemClick(itemView, invitation);
            } else {
                if (mActivity != null) {
                    ToastUtils.showToast(mActivity,
                            AppUtils.getPoliteText(mActivity, StringResources.polite_app_no_connection, StringResources.app_no_connection),
                            Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Returning true consumes the long press, so the normal item click does not also fire on
     * release after the action callback runs.
     */
    private boolean handleLongClick(final Invitation invitation, final View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionClick(view, invitation, 0);
        }
        return true;
    }

    @Override
    public void onBindViewHolder(final Object object, final int position) {
        try {
            final Invitation invitation = (Invitation) object;
            AppUtils.setText(mInvitationTitle, invitation.getTitle());
            // A null subscription key gives the fixed grey tint; SRC_ATOP replaces the icon's
            // colour but keeps its transparency.
            if (invitation.getSubscriptionKey() == null) {
                mStatusIcon.setColorFilter(Color.parseColor("#DDDDDD"),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                DefaultSettings settings = DefaultSettings.getInstance();

                if (settings != null) {
                    // The one-argument setColorFilter uses SRC_ATOP by default, matching the other
                    // two branches, so getPrimary_color must yield a colour int.
                    mStatusIcon
                            .setColorFilter(
                                    settings
                                            .getSettings()
                                            .getStyle()
                                            .getColors()
                                            .getPrimary_color()
                            );
                } else {
                    mStatusIcon.setColorFilter(
                            Color.parseColor("#00ff00"),
                            PorterDuff.Mode.SRC_ATOP);
                }

            }

            // Both listeners are replaced on each bind so they capture the invitation now shown in
            // this row.
            itemView.setOnClickListener(new InvitationClickListener(1, this, invitation));
            itemView.setOnLongClickListener((v) -> handleLongClick(invitation, v));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a failed bind, because it sits outside the try; it is redone each time
        // since the margin depends on the position.
        FilterableAdapter.setMargin(
                mActivity, itemView, mHasTopMargin, position, 1
        );

        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
        // Puts the icon back to CENTER_CROP and clears its image matrix, so a reused row starts
        // with no transform.
        mStatusIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = mStatusIcon.getImageMatrix();
        matrix.reset();
        mStatusIcon.setImageMatrix(matrix);
    }
}
