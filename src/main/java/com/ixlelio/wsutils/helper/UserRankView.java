/*
 * Shows a user's rank badge inside a list item view for a Message or a Reply. The badge starts
 * hidden and becomes visible only when the item has a non-empty rank. It is then tinted with the
 * theme's accent and icon colors. Its background is sized to the container after layout.
 */
package com.ixlelio.wsutils.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.Reply;

public final class UserRankView {
    private static final String TAG = "com.ixlelio.wsutils.helper.p";
    private View mUserrankContainer;
    private View mUserrankBackground;
    private ImageView mUserIcon;
    private TextView mUserrank;
    private DefaultSettings mSettings = DefaultSettings.getInstance();

    public UserRankView(View view, Object item) {
        mUserrankContainer = view.findViewById(WsUtilsViewIds.userrank_container);
        mUserrankBackground = view.findViewById(WsUtilsViewIds.userrank_background);
        mUserIcon = view.findViewById(WsUtilsViewIds.user_icon);
        mUserrank = view.findViewById(WsUtilsViewIds.userrank);
        // Hidden first, so items of other types, or items with no rank, show no badge.
        mUserrankContainer.setVisibility(View.GONE);

        if(item instanceof Message){
            Message message = (Message)item;
            init(message.getUserrank());
        }

        if(item instanceof Reply){
            Reply reply = (Reply)item;
            init(reply.getUserrank());
        }
    }

    private void init(String userrank){
        try{
            // A null rank throws here and is caught, which leaves the badge hidden.
            if(!userrank.isEmpty()){
                mUserrank.setText(userrank);
                updateUI();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateUI(){
        AppColors colors = mSettings.getColors();
        mUserrankContainer.setVisibility(View.VISIBLE);
        mUserrankBackground.setBackgroundColor(colors.getAccent_color());
        ThemeColorUtils.setIconColor(mUserIcon,
                R.drawable.icon_user, colors.getText_icons_color());
        setBackground();
    }

    private void setBackground(){
        // Posted so it runs after the next layout pass, once the container's width and height have
        // been measured; read any earlier, they could still be 0.
        mUserrankContainer.post(() -> {
            try{
                // The background's parent must be a RelativeLayout. Any other params type throws a
                // ClassCastException, which is printed.
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams)mUserrankBackground.getLayoutParams();
                params.width = mUserrankContainer.getWidth();
                params.height = mUserrankContainer.getHeight();
                mUserrankBackground.setLayoutParams(params);
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }
}
