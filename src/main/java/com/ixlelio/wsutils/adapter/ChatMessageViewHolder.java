/*
 * Binds one chat message row: its text, sender avatar and name, bubble background and local send
 * time. It compares each message with the entry one position earlier in the adapter's filtered
 * list. In a run of consecutive messages from one sender, only the first row shows the name and
 * avatar. The bubble drawable and tint depend on whether the adapter treats the sender as the
 * current user, and a message's own color takes priority over the theme color. Every step sits
 * inside one catch, so a failure partway leaves the later parts of the row as they were last
 * bound.
 */
package com.ixlelio.wsutils.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Message;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ChatMessageViewHolder extends BaseViewHolder {
    /**
     * Gives access to the filtered list and, through ChatAdapter's static accessors, the shared
     * activity, settings and parser.
     */
    final ChatAdapter chatAdapter;
    private TextView mMessageContent;
    private TextView mMessageDate;
    private ImageView mMessageUserImage;
    private TextView mMessageSenderName;
    private View mMessageFrame;


    public ChatMessageViewHolder(ChatAdapter chatAdapter, View v) {
        super(v);
        this.chatAdapter = chatAdapter;
        mMessageUserImage = v.findViewById(WsUtilsViewIds.chatProfileImage);
        mMessageContent = v.findViewById(WsUtilsViewIds.chatMessage);
        mMessageDate = v.findViewById(WsUtilsViewIds.chatTime);
        mMessageSenderName = v.findViewById(WsUtilsViewIds.chatMessageUserName);
        mMessageFrame = v.findViewById(WsUtilsViewIds.chatMessageFrame);
    }

    @Override
    public void onViewRecycled() {

    }

    @Override

    public void onBindViewHolder(Object object, int position) {
        try {
            Message message = (Message) object;

            mMessageContent.setText(message.getMessage());


            // The first row has no earlier entry, so it always shows the sender's avatar and name.
            if (position > 0) {
                // Entry at position - 1. For example, if rows 3 and 4 both come from sender 12,
                // row 4 hides its name and avatar.
                Message nextMessage = (Message) chatAdapter.mObjectsFiltered.get(position - 1);

                //Aufeinader folgennde Nachrichten vom selben User -> User ausblenden

                if (nextMessage.getUser_Id_From() == message.getUser_Id_From()) {
                    // The name is hidden here and the profile image is cleared.
                    mMessageSenderName.setVisibility(View.GONE);
                    // Cancels any pending Picasso load for this recycled view, so an image
                    // requested for an earlier binding cannot arrive and fill the cleared avatar.
                    Picasso.get().cancelRequest(mMessageUserImage);
                    mMessageUserImage.setImageDrawable(null);
                } else {

                    // An empty image URL skips loading and shows the placeholder.
                    if (!message.getUser_from_image().isEmpty()) {
                        // Picasso loads asynchronously, showing the small placeholder while
                        // loading and if loading fails.
                        Picasso
                                .get()
                                .load(message.getUser_from_image())
                                .placeholder(R.drawable.user_placeholder_small)
                                .error(R.drawable.user_placeholder_small)
                                .into(mMessageUserImage);
                    } else {
                        // Cancels any pending load first, so it cannot overwrite the placeholder
                        // later.
                        Picasso.get().cancelRequest(mMessageUserImage);
                        mMessageUserImage.setImageResource(R.drawable.user_placeholder_small);
                    }
                    // Puts the screen name into the app's name format string.
                    mMessageSenderName.setText(String.format(ChatAdapter.getActivity(chatAdapter).getString(StringResources.message_user_name), message.getUser_From_Screenname()));
                    mMessageSenderName.setVisibility(View.VISIBLE);
                    mMessageDate.setVisibility(View.VISIBLE);

                }


            } else {


                if (!message.getUser_from_image().isEmpty()) {
                    Picasso
                            .get()
                            .load(message.getUser_from_image())
                            .placeholder(R.drawable.user_placeholder_small)
                            .error(R.drawable.user_placeholder_small)
                            .into(mMessageUserImage);
                } else {
                    Picasso.get().cancelRequest(mMessageUserImage);
                    mMessageUserImage.setImageResource(R.drawable.user_placeholder_small);
                }
                mMessageSenderName.setText(String.format(ChatAdapter.getActivity(chatAdapter).getString(StringResources.message_user_name), message.getUser_From_Screenname()));
                mMessageSenderName.setVisibility(View.VISIBLE);
            }

            // Sender type 0 is ChatAdapter.ME. Own messages always hide the sender name,
            // overriding the visibility set above, and use the in_message_bg drawable.
            Drawable img_bg;
            // 0: message sent by the current user
            if (ChatAdapter.getSenderType(chatAdapter, message) == 0) {
                mMessageSenderName.setVisibility(View.GONE);
                // getDrawable is called with no theme and may return null, so the tint is applied
                // only to a drawable it actually returned.
                img_bg = ResourcesCompat.getDrawable(ChatAdapter.getActivity(chatAdapter).getResources(), R.drawable.in_message_bg, null);
                if (img_bg != null) {
                    // A non-empty message color is parsed by Color.parseColor, for example
                    // "#FF0000". A string it cannot parse throws, and the catch below then leaves
                    // the background as it was. Otherwise the theme's dark primary color is used.
                    // SRC_ATOP tints only the drawable's visible pixels. An alpha of 235 out of
                    // 255 makes the bubble about 92% opaque.
                    img_bg.setColorFilter(!message.getColor().isEmpty() ? Color.parseColor(message.getColor()) : ChatAdapter.getSettings(chatAdapter).getSettings().getStyle().getColors().getDark_primary_color(), PorterDuff.Mode.SRC_ATOP);
                    img_bg.setAlpha(235);
                }
            } else {
                img_bg = ResourcesCompat.getDrawable(ChatAdapter.getActivity(chatAdapter).getResources(), R.drawable.out_message_bg, null);
                if (img_bg != null) {
                    // Foreign messages use the message color if one is set. Otherwise they use the
                    // theme's light primary color after ColorUtils.darker with factor 1.
                    img_bg.setColorFilter(!message.getColor().isEmpty() ? Color.parseColor(message.getColor()) : ColorUtils.darker(ChatAdapter.getSettings(chatAdapter).getSettings().getStyle().getColors().getLight_primary_color(), 1.f), PorterDuff.Mode.SRC_ATOP);
                    img_bg.setAlpha(235);
                }
            }

            mMessageFrame.setBackground(img_bg);



            FilterableAdapter.setMargin(ChatAdapter.getActivity(chatAdapter), itemView, ChatAdapter.getHasTopMargin(chatAdapter), position, 1);
            itemView.setTag(message);

            final Calendar cal = Calendar.getInstance();
            // Parses the created timestamp as UTC, then the HH:mm formatter shows it in the device
            // zone. For example, 14:05 UTC shows as 16:05 on a device at UTC+2.
            cal.setTime(ChatAdapter.getSimpleDateFormat(chatAdapter).parse(message.getCreated()));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", AppUtils.getCurrentLocale(ChatAdapter.getActivity(chatAdapter).getResources()));
            String mDate = sdf.format(cal.getTime());
            mMessageDate.setText(mDate);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
