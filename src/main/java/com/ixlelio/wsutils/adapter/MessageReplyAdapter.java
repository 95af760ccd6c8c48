/*
 * Shows a message together with its replies in a list, choosing one of four row layouts per item.
 * getItemViewType maps each item in mObjects to a view-type code from its class and type string,
 * and onCreateViewHolder turns that code into the matching inflated layout and holder. Each holder
 * is given the activity, the shared top-margin flag and the click listener. colorizeUserIcon is a
 * standalone helper that tints the user icon from the current app settings.
 */
package com.ixlelio.wsutils.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder3;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder5;
import com.ixlelio.wsutils.adapter.viewholder.ReplyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ReplyViewHolder2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.Reply;

import recycler.BaseViewHolder;

import java.util.ArrayList;
import androidx.core.content.res.ResourcesCompat;

public final class MessageReplyAdapter extends FilterableAdapter {
    static final int HEADER = 1;
    protected static final int PIC = 3;
    static final int TEXT = 2;
    public static final int ACTION_VOTE_UP = 0;
    public static final int ACTION_VOTE_DOWN = 1;
    public static final int ACTION_SETINGS = 2;
    public static final int ACTION_IMAGE_SHOW = 5;
    public static final int ACTION_IMAGE_HIDE = 6;
    private static final int SYS = 0;
    private static final String TAG = "com.ixlelio.wsutils.adapter.z0";
    protected BaseWSActivity mActivity;
    protected AdapterClickListener mItemClickListener;
    Message mMessage;
    /**
     * Passed unchanged to every holder created, so all rows share the top-margin setting fixed at
     * construction.
     */
    protected boolean mHasTopMargin;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // Any code not listed, including the -1 that getItemViewType gives for an unknown reply
        // type, gets an empty holder on a bare View rather than an exception.
        switch (viewType) {
            case SYS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_system_item, parent, false);
                return new MessageViewHolder5(view, mHasTopMargin, mItemClickListener);
            case HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_header_item, parent, false);
                return new MessageViewHolder3(view, mActivity, mHasTopMargin, mItemClickListener);
            case TEXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_item, parent, false);
                return new ReplyViewHolder2(view, mActivity, mHasTopMargin, mItemClickListener);
            case PIC:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_item_pic, parent, false);

                return new ReplyViewHolder(view, mActivity, mHasTopMargin, mItemClickListener);
            default:
                return new EmptyViewHolder(new View(mActivity));
        }
    }


    public MessageReplyAdapter(BaseWSActivity activity, boolean hasTopMargin, Message message) {

        // Starts with an empty list, which getItemViewType indexes by position.
        mObjects = new ArrayList<>();
        this.mActivity = activity;
        this.mMessage = message;
        mHasTopMargin = hasTopMargin;
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Items must be Message or Reply: anything that is not a Message is cast to Reply and
        // would throw ClassCastException, and a null type string throws in the string switch.
        // Example: a Message of type "SYS" gives 0, any other Message gives 1, a Reply of type
        // "PIC" gives 3 and a Reply of type "VID" gives -1.
        if (mObjects.get(position) instanceof Message) {
            switch (((Message) mObjects.get(position)).getType()) {
                case "SYS":
                    type = SYS;
                    break;
                default:
                    type = HEADER;
                    break;
            }
            return type;
        } else {
            switch (((Reply) mObjects.get(position)).getType()) {
                case "TXT":
                    type = TEXT;
                    break;
                case "PIC":
                    type = PIC;
                    break;
                default:
                    type = -1;
                    break;
            }
            return type;
        }

    }

    /**
     * Loads the icon_user drawable, tints it with the configured text and icon color in SRC_ATOP
     * mode, and sets it as the view's background.
     */
    public static void colorizeUserIcon(View view) {
        try {

            DefaultSettings settings = DefaultSettings.getInstance();
            ColorScheme colorScheme = settings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors colors = settings.getSettings().getStyle().getColors();

            Drawable icon_user = ResourcesCompat.getDrawable(view.getResources(), R.drawable.icon_user, null);

            if (icon_user != null) {
                if (colorScheme.equals(ColorScheme.DARK)) {
                    icon_user.setColorFilter(colors.getText_icons_color(), PorterDuff.Mode.SRC_ATOP);

                } else if (colorScheme.equals(ColorScheme.BLACK)) {
                    icon_user.setColorFilter(colors.getText_icons_color(), PorterDuff.Mode.SRC_ATOP);
                } else {
                    icon_user.setColorFilter(colors.getText_icons_color(), PorterDuff.Mode.SRC_ATOP);
                }
            }

            // Also runs when the drawable could not be loaded, in which case the background is set
            // to null.
            view.setBackground(icon_user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnItemClickListener(AdapterClickListener listener) {
        mItemClickListener = listener;
    }
}
