/*
 * Binds a date-separator row. It parses the message's created timestamp with the adapter's UTC
 * parser and shows it as an abbreviated weekday, day, full month name and year in the app's
 * current locale. The text uses the style's secondary text color, and the margin depends on the
 * row's position. Any failure, such as a bad cast or an unparsable timestamp, is caught and
 * printed, and the row keeps whatever it showed before.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Message;
import recycler.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ChatDateViewHolder extends BaseViewHolder {
    final ChatAdapter chatAdapter;
    private TextView mChatDate;

    public ChatDateViewHolder(ChatAdapter chatAdapter, View v) {
        super((v));
        this.chatAdapter = chatAdapter;
        mChatDate = v.findViewById(WsUtilsViewIds.chatDate);
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void onBindViewHolder(Object object, int position) {

        try {
            Message message = (Message) object;

            Calendar cal = Calendar.getInstance();
            // The parser reads the timestamp as UTC. The new formatter below uses the device's
            // default zone, so the day shown is the local day.
            cal.setTime(ChatAdapter.getSimpleDateFormat(chatAdapter).parse(message.getCreated()));
            SimpleDateFormat sdf = new SimpleDateFormat("EE dd. MMMM yyy", AppUtils.getCurrentLocale(ChatAdapter.getActivity(chatAdapter).getResources()));
            String mDate = sdf.format(cal.getTime());
            mChatDate.setText(mDate);
            mChatDate.setTextColor(ChatAdapter.getSettings(chatAdapter).getSettings().getStyle().getColors().getSecondary_text_color());
            FilterableAdapter.setMargin(ChatAdapter.getActivity(chatAdapter), itemView, ChatAdapter.getHasTopMargin(chatAdapter), position, 1);
            itemView.setTag(message);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
