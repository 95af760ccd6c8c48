/*
 * Turns a list of Message objects into chat rows of three kinds: a date separator, a message from
 * the current user, and a message from someone else. getItemViewType sorts each item in the
 * filtered list by its sender id. onCreateViewHolder then inflates the matching layout and passes
 * the adapter itself to the view holder. The holder reads the activity, the top-margin flag, the
 * style settings and the UTC timestamp parser through the static accessors below. Filtering is a
 * no-op.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.User;
import recycler.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public final class ChatAdapter extends FilterableAdapter {

    /**
     * View type codes returned by getMessageSenderType. ChatMessageViewHolder compares the sender
     * type against the literal 0, so ME must stay 0.
     */
    private final static int ME = 0;
    private final static int FOREIGN = 1;
    private final static int DATE = 2;
    private static final String TAG = "com.ixlelio.wsutils.adapter.k";

    /**
     * May be null. setMe only stores the new user, so rows that are already bound keep their
     * layout until they are rebound.
     */
    private User mMe;

    private BaseWSActivity mActivity;
    private boolean mHasTopMargin;
    private SimpleDateFormat mSimpleDateFormat;
    private DefaultSettings mSettings;


    public ChatAdapter(BaseWSActivity activity, User me, boolean hasTopMargin) {
        mActivity = activity;
        mMe = me;
        mHasTopMargin = hasTopMargin;


        // Both view holders share this parser for the created timestamp. Because its time zone is
        // set to UTC, the holders' own formatters, which use the device zone, show the local time.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppUtils.getCurrentLocale(mActivity.getResources()));
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public ArrayList<Object> filterData(String filter) {
        // Every filter string gives back the full list, unchanged.
        return mObjects;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        // Date entries get their own layout and holder. Own and foreign messages share
        // ChatMessageViewHolder and differ only in layout.
        if (viewType == DATE) {
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.chat_item_date, parent, false);
            return new ChatDateViewHolder(this, itemView);
        }

        itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(viewType == ME ? R.layout.chat_item_me : R.layout.chat_item_foreign, parent, false);

        return new ChatMessageViewHolder(this, itemView);
    }


    /**
     * Static accessors that give the view holders read access to this adapter's private state.
     */
    public static BaseWSActivity getActivity(ChatAdapter adapter) {
        return adapter.mActivity;
    }

    public static boolean getHasTopMargin(ChatAdapter adapter) {
        return adapter.mHasTopMargin;
    }

    public static DefaultSettings getSettings(ChatAdapter adapter) {
        return adapter.mSettings;
    }

    public static SimpleDateFormat getSimpleDateFormat(ChatAdapter adapter) {
        return adapter.mSimpleDateFormat;
    }

    public static int getSenderType(ChatAdapter adapter, Message message) {
        return adapter.getMessageSenderType(message);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads from the filtered list and casts to Message; any other item type throws
        // ClassCastException here.
        Object item = mObjectsFiltered.get(position);
        return getMessageSenderType((Message) item);
    }

    /**
     * @return ME (0), FOREIGN (1), or DATE (2) for entries without a sender
     */
    private int getMessageSenderType(Message message) {
        // A sender id of -1 marks a date-separator entry, not a real message.
        if (message.getUser_Id_From() == -1) {
            return DATE;
        }

        // ME needs a non-null user with a nonzero id that equals the sender. For example, with my
        // id 7, sender 7 gives ME and sender 9 gives FOREIGN. If my id is 0, every message counts
        // as FOREIGN.
        return mMe != null && mMe.getId() != 0 && (message.getUser_Id_From() == mMe.getId()) ? ME : FOREIGN;
    }


    public User getMe() {
        return mMe;
    }

    public void setMe(User me) {
        mMe = me;
    }
}
