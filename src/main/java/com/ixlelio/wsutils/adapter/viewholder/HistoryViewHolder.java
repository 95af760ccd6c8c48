/*
 * Binds one notification history entry, a Menu2 item, into a list row and routes row clicks to a
 * NotificationClickListener. Each bind fills the title, body, time, badge and marker from the
 * item, chooses the icon, and picks a tag colour according to the current colour scheme. It also
 * sets a MessageClickListener on the row, built with the position, type 1 and this holder. The
 * static dispatchItemClick is the way into the private notifyItemClick, which passes the view and
 * position on to the stored listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.NotificationClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;

import listeners.MessageClickListener;
import util.date.TimeUtils;

public final class HistoryViewHolder extends recycler.BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.z4";

    /**
     * Read once when the holder is created; if the singleton was null then, every bind skips the
     * tag colour step.
     */
    private DefaultSettings mSettings = DefaultSettings.getInstance();

    public RelativeLayout mViewForeground;
    public LinearLayout mViewBackground;
    public TextView mTag;
    public TextView mDelete;

    private RelativeLayout mMarker;
    private TextView mBadgeState;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mText;
    private TextView mDateTime;

    private NotificationClickListener mItemClickListener;

    /**
     * The activity argument is not stored. Views are looked up once here and reused for every item
     * bound to this holder.
     */
    public HistoryViewHolder(
            @NonNull View view,
            BaseWSActivity activity,
            final NotificationClickListener listener) {
        super(view);
        this.mItemClickListener = listener;

        this.mIcon = view.findViewById(WsUtilsViewIds.icon);
        this.mTitle = view.findViewById(WsUtilsViewIds.title);
        this.mText = view.findViewById(WsUtilsViewIds.text);
        this.mDateTime = view.findViewById(WsUtilsViewIds.date_time);
        this.mBadgeState = view.findViewById(WsUtilsViewIds.badge_notification);
        this.mViewForeground = view.findViewById(WsUtilsViewIds.view_foreground);
        this.mViewBackground = view.findViewById(WsUtilsViewIds.view_background);
        this.mTag = view.findViewById(WsUtilsViewIds.tag);
        this.mDelete = view.findViewById(WsUtilsViewIds.delete);
        this.mMarker = view.findViewById(WsUtilsViewIds.marker);
    }

    /**
     * Ignores the click when no listener was given; note that the parameters come in the opposite
     * order from onItemClick(view, position).
     */
    private void notifyItemClick(final int position, final View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onBindViewHolder(final Object object, final int position) {
        // Any failure while binding, such as an object that is not a Menu2 or a missing view, is
        // printed and swallowed, which can leave the row partly filled.
        try {
            final Menu2 notificationItem = (Menu2) object;

            itemView.setOnClickListener(new MessageClickListener(
                    position, 1, HistoryViewHolder.this
            ));


            // getDisplayTitle must not return null, since isEmpty is called on it directly.
            if (notificationItem.getDisplayTitle().isEmpty()) {
                mTitle.setText(StringResources.history_default_message);
            } else {
                mTitle.setText(notificationItem.getDisplayTitle());
            }

            AppUtils.setText(mText, notificationItem.getBody());

            // When the time is empty, mDateTime keeps whatever text it already held. Otherwise the
            // row's context must be an Activity, or the cast throws into the catch below.
            if (!notificationItem.getDisplayTime().isEmpty()) {
                mDateTime.setText(
                        TimeUtils.getTimeResolvedString(
                                (Activity) itemView.getContext(),
                                notificationItem.getDisplayTime()
                        )
                );
            }

            mBadgeState.setVisibility(
                    notificationItem.isBadgeStateNew() ? View.VISIBLE : View.GONE
            );

            // Marked items show the marker and offer the untag label; unmarked ones hide it and
            // offer the tag label.
            mMarker.setVisibility(!notificationItem.isMarked() ?
                    View.GONE : View.VISIBLE
            );

            mTag.setText(notificationItem.isMarked() ? StringResources.untag :
                    StringResources.tag);

            ThemeColorUtils.setProminentIconColor(mIcon, getIcon(notificationItem));

            if (mSettings != null) {
                ColorScheme colorScheme = mSettings.getSettings().getStyle()
                        .getAppearance().getColor_scheme();
                // WHITE and LIGHT schemes get the dark tag colour, and every other scheme gets the
                // light one.
                if (
                        colorScheme.equals(ColorScheme.WHITE)
                                || colorScheme.equals(ColorScheme.LIGHT)) {
                    mTag.setBackgroundColor(ResourcesCompat.getColor(itemView.getResources(),
                            ColorResources.tag_item_color_dark, null));
                } else {
                    mTag.setBackgroundColor(ResourcesCompat.getColor(itemView.getResources(),
                            ColorResources.tag_item_color_light, null));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try, so even a bind that failed leaves the holder reachable through the
        // row view's getTag.
        itemView.setTag(this);
    }

    /**
     * Static entry that lets code outside the holder reach the private notifyItemClick.
     */
    public static void dispatchItemClick(
            HistoryViewHolder holder, int position, View view) {
        holder.notifyItemClick(position, view);
    }

    /**
     * Nothing is reset on recycle; each bind overwrites the views, except mDateTime when the
     * item's time is empty.
     */
    @Override
    public void onViewRecycled() {
    }

    /**
     * Returns the bundled mail drawable when the item names no icon, and otherwise the resource id
     * that AppUtils resolves from the name.
     */
    private int getIcon(Menu2 mMenuItem) {
        return mMenuItem.getDisplayIcon().isEmpty() ? R.drawable.icon_mail
                : AppUtils.getIcon(mMenuItem.getDisplayIcon());
    }
}
