/*
 * Binds a timeline Post into a feed row: user name, HTML description or title, relative time, like
 * and comment counts, origin icon, an optional content image sized to the screen width and the
 * post's ratio, the link host, and an open button tinted for the color scheme. TimelineObject
 * items are first parsed from JSON into a Post. Taps on the row, the description and the image go
 * to onItemClick. Share, comment and the popup menu report onActionEvent with codes 2, 1 and 6,
 * the post id and the position. mPost holds the last bound post for the click handlers and the
 * static getPost, and onViewRecycled cancels any pending image load.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MenuIds;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.SocialMediaOpener;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.squareup.picasso.Picasso;

import java.net.URI;

import androidx.core.content.res.ResourcesCompat;
import recycler.BaseViewHolder;
import util.date.TimeUtils;

public final class PostViewHolder2 extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.e6";
    private DefaultSettings mSettings;
    private TextView mPostUserName;
    private TextView mPostContent;
    private TextView mPostTime;
    private TextView mPostLikeCount;
    private TextView mPostCommentCount;
    private TextView mContentTitle;
    private TextView mContentUrl;
    private ImageView mPostImage;
    private ImageView mPostUserImage;
    private RelativeLayout mUserLayout;
    private RelativeLayout mPostUrlImageLayout;
    private ImageView mIndicator;
    private ImageView mButtonShare;
    private ImageView mButtonComment;
    private ImageView mButtonMore;
    private TextView mButtonOpen;
    private ImageView mTimeIcon;
    private View mPostUrlLayout;
    private Post mPost;
    private AdapterEventListener mItemClickListener;
    private Activity mActivity;
    /**
     * The same activity cast to AppCompatActivity in the constructor, which throws if it is not
     * one; it is needed to launch HTML links.
     */
    private AppCompatActivity mAppCombatActivity;
    private boolean mHasTopMargin;
    /**
     * Screen width in pixels, read once in the constructor; mHeight starts at half of it and is
     * recomputed from the post ratio on every bind.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Created once with this holder and attached to the user layout only for posts that have an
     * origin name.
     */
    private View.OnClickListener mOriginButton = new SocialProfileClickListener(this);

    public PostViewHolder2(View itemView, Activity activity, boolean hasTopMargin, AdapterEventListener itemClickListener) {
        super(itemView);
        mActivity = activity;
        mAppCombatActivity = (AppCompatActivity) activity;
        mItemClickListener = itemClickListener;
        mHasTopMargin = hasTopMargin;
        mSettings = DefaultSettings.getInstance();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mWidth = displayMetrics.widthPixels;
        mHeight = mWidth / 2;

        mPostUserName = itemView.findViewById(WsUtilsViewIds.user_name);
        mPostContent = itemView.findViewById(WsUtilsViewIds.content_text);
        mPostTime = itemView.findViewById(WsUtilsViewIds.time);
        mTimeIcon = itemView.findViewById(WsUtilsViewIds.time_icon);
        mPostLikeCount = itemView.findViewById(WsUtilsViewIds.num_likes);
        mPostCommentCount = itemView.findViewById(WsUtilsViewIds.num_comments);
        mContentTitle = itemView.findViewById(WsUtilsViewIds.content_title);
        mContentUrl = itemView.findViewById(WsUtilsViewIds.content_url);
        mPostImage = itemView.findViewById(WsUtilsViewIds.image);
        mPostUrlImageLayout = itemView.findViewById(WsUtilsViewIds.post_url_image_layout);
        mPostUserImage = itemView.findViewById(WsUtilsViewIds.user_image);
        mIndicator = itemView.findViewById(WsUtilsViewIds.video_indicator);
        mButtonShare = itemView.findViewById(WsUtilsViewIds.button_share);
        mButtonComment = itemView.findViewById(WsUtilsViewIds.button_comment);
        mButtonMore = itemView.findViewById(WsUtilsViewIds.button_more);
        mPostUrlLayout = itemView.findViewById(WsUtilsViewIds.post_url_layout);
        mUserLayout = itemView.findViewById(WsUtilsViewIds.user_layout);
        mButtonOpen = itemView.findViewById(WsUtilsViewIds.button_open);
    }

    public static AppCompatActivity getAppCompatActivity(PostViewHolder2 holder) {
        return holder.mAppCombatActivity;
    }

    /**
     * Static access to the currently bound post for classes holding only the holder.
     */
    public static Post getPost(PostViewHolder2 holder) {
        return holder.mPost;
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        // A TimelineObject carries the post as a JSON string, which is parsed on every bind. Any
        // other item must already be a Post, and the cast below sits outside the try, so a wrong
        // type throws to the caller.
        if (item instanceof TimelineObject) {
            TimelineObject timelineObject = (TimelineObject) item;
            Gson gson = new Gson();
            item = gson.fromJson(timelineObject.getObject(), Post.class);
        }
        mPost = (Post) item;
        try {
            // The share drawable is cleared first and then retinted, so a recycled row does not
            // keep an earlier tint.
            mButtonShare.setImageDrawable(null);
            ThemeColorUtils.setIconColor(mTimeIcon, R.drawable.icon_clock);
            ThemeColorUtils.setProminentIconColor(mButtonShare,
                    R.drawable.icon_share);
            // The image area is full width and as tall as width divided by ratio; with a ratio of
            // 2, a 1080 px screen gives 540 px.
            mHeight = (int) (mWidth / mPost.getRatio());
            // The cast assumes the image layout sits inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPostUrlImageLayout.getLayoutParams();
            layoutParams.height = mHeight;
            layoutParams.width = mWidth;
            mPostUrlImageLayout.setLayoutParams(layoutParams);
            if (mSettings != null && mActivity != null) {
                // Starts from the text/icons color; the WHITE scheme switches to the dark primary
                // color, LIGHT to the primary text color, and any other scheme keeps the default.
                int buttonColor = mSettings.getSettings().getStyle().getColors().getText_icons_color();

                if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                    buttonColor = mSettings.getSettings().getStyle().getColors().getDark_primary_color();
                } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                    buttonColor = mSettings.getSettings().getStyle().getColors().getPrimary_text_color();
                }

                try {
                    // A fresh drawable is fetched for every bind, so tinting it does not affect
                    // other users of the resource; it is skipped if null.
                    Drawable buttonDrawable = ResourcesCompat.getDrawable(mActivity.getResources(), R.drawable.round_corners, null);

                    if (buttonDrawable != null) {
                        buttonDrawable.setColorFilter(buttonColor, PorterDuff.Mode.SRC_ATOP);
                        mButtonOpen.setBackground(buttonDrawable);
                        // Padding is 5 density units, for example 15 px at density 3.
                        int padding = (int) (AppUtils.getScreenDensity(mActivity.getResources()) * 5);
                        mButtonOpen.setPadding(padding, padding, padding, padding);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Resolve User Name From Post
            String user = mPost.getOrigin().equals("EXT") ? mPost.getOrigin_user_full_name() : mPost.getUser_screenname();

            // Both images are cleared before new ones load so the previous post's pictures never
            // show on this one.
            mPostImage.setImageDrawable(null);
            mPostUserImage.setImageDrawable(null);

            mPostUserName.setText(user);

            // A non-empty description is rendered as HTML later through setPostContent; otherwise
            // the content title is shown as plain text. A null description throws into the outer
            // catch and skips the rest of the bind.
            if (!mPost.getDescription().isEmpty()) {
                setPostContent();
            } else {
                AppUtils.setText(mPostContent, mPost.getContentTitle());
            }
            mPostTime.setText(TimeUtils.getTimeResolvedString(mActivity,
                            mPost.getCreated()));
            mPostLikeCount.setText(String.valueOf(mPost.getNum_likes()));
            mPostCommentCount.setText(String.valueOf(mPost.getNum_comments()));

            SocialMediaOpener.resolveOriginIcon(mPost.getOrigin_name(), mPostUserImage);

            // Each lambda captures the position of this bind, so the listeners are replaced on
            // every rebind.
            itemView.setOnClickListener(view -> pressItem(position, view));
            mPostContent.setOnClickListener(view -> tapItem(position, view));
            mButtonMore.setOnClickListener(view -> showPopUpForItem(position, view));
            mButtonShare.setOnClickListener(view -> shareAction(position, view));
            mButtonComment.setOnClickListener(view -> commentAction(position, view));

            // Posts with comments get an accent tint on the icon and the count; otherwise the tint
            // is cleared and the count uses the BackgroundColor resource.
            if (mPost.getNum_comments() > 0) {
                if (mSettings != null) {
                    mButtonComment.setColorFilter(mSettings.getSettings().getStyle().getColors().getAccent_color(), PorterDuff.Mode.SRC_ATOP);
                    mPostCommentCount.setTextColor(mSettings.getSettings().getStyle().getColors().getAccent_color());
                }
            } else {
                mButtonComment.setColorFilter(null);
                mPostCommentCount.setTextColor(mActivity.getResources().getColor(ColorResources.BackgroundColor));
            }

            // No content URL hides the image area; otherwise Picasso shows the no_image
            // placeholder until the picture loads.
            if (mPost.getContent() == null || mPost.getContent().equals("")) {
                mPostUrlImageLayout.setVisibility(View.GONE);
            } else {
                mPostUrlImageLayout.setVisibility(View.VISIBLE);
                Picasso.get().load(mPost.getContent()).placeholder(R.drawable.no_image).into(mPostImage, null);
            }

            try {
                // Shows only the authority (host and any port) of the content URL; a null or
                // malformed URL throws here and is caught locally, so the rest of the bind goes
                // on.
                AppUtils.setText(mContentUrl, URI.create(mPost.getContent_url()).getAuthority());
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppUtils.setText(mContentTitle, mPost.getContentTitle());

            // An image tap is reported exactly like a row tap; the listener tells them apart only
            // by the view passed.
            mPostImage.setOnClickListener(view -> clickItem(position, view));

            if (mPost.getOrigin_name() != null && !mPost.getOrigin_name().isEmpty()) {
                mUserLayout.setOnClickListener(mOriginButton);
            }
            // This overload takes no top-margin value, unlike the one used by the card holder.
            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the row is tagged with the Post even if binding threw partway.
        itemView.setTag(mPost);
    }

    void pressItem(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    void tapItem(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    private void showPopUpForItem(int position, View view) {
        showPopUp(view, mPost, position);
    }

    void shareAction(int position, View view) {
        if (mItemClickListener != null) {
            // Code 2 marks a share request and is sent with the post id, not the view.
            mItemClickListener.onActionEvent(null, mPost.getId(), 2, position, null);
        }
    }

    private void commentAction(int position, View view) {
        if (mItemClickListener != null) {
            // Code 1 marks a comment request.
            mItemClickListener.onActionEvent(null, mPost.getId(), 1, position, null);
        }
    }

    void clickItem(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    private void launchHtml(String url) {
        // Links tapped in the description open through WSFragmentActivity, which needs the
        // AppCompatActivity.
        WSFragmentActivity.launchHTMLFromUrl(mAppCombatActivity, url);
    }

    private void loadDescriptionHtml() {
        // UrlUtils renders the description as HTML into the content view and calls back with a
        // tapped link's URL.
        UrlUtils.setTextViewHTML(mPostContent, mPost.getDescription(), url -> launchHtml(url)
        );
    }

    private void showDescriptionOnUi() {
        if (mActivity != null) {
            // Skipped when there is no activity; otherwise the HTML is set on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadDescriptionHtml();
                }
            });
        }
    }

    private void setPostContent() {
        try {
            // The Handler uses the current thread's looper, so rendering is deferred until the
            // current bind returns. It reads mPost when it runs, so if the holder has been rebound
            // by then, the newer post's description is shown.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showDescriptionOnUi();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every item in the inflated menu sends the same action code 6 with the post id and position;
     * which item was chosen is not passed on, and returning true consumes the click.
     */
    private void showPopUp(View v, final Post post, final int position) {
        PopupMenu popup = new PopupMenu(mActivity, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mItemClickListener != null) {
                    mItemClickListener.onActionEvent(null, post.getId(), 6, position, null);
                }
                return true;
            }
        });

        // Inflate the menu from xml
        popup.inflate(MenuIds.timeline_option_menu);

        // Show the menu
        popup.show();
    }

    @Override
    public void onViewRecycled() {
        try {
            // Stops a load still running for the old post from landing in this view once it is
            // reused.
            Picasso.get().cancelRequest(mPostImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
