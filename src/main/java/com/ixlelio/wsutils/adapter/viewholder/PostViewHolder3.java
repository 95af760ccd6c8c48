/*
 * Binds a social post into a timeline row: author name, HTML description or plain title, time,
 * like and comment counts, origin icon, video marker, an optional image sized by the post's aspect
 * ratio, and click handlers for the row, text, image, more, share and comment controls. The item
 * is either a Post or a TimelineObject whose JSON is parsed into one. The result is kept in mPost,
 * which the action methods and the static run and get accessors read later for the listener and
 * callback classes. Actions reach the AdapterEventListener as numbered events carrying the post id
 * and position. Recycling cancels any pending Picasso load into the post image.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.util.ForwardingListener;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MenuIds;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.SocialMediaOpener;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

/**
 * <p/>
 * ViewHolder for Post Objects
 *
 */

public final class PostViewHolder3 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.i6";

    // user
    private TextView mPostUserName;
    // image
    private ImageView mPostUserImage;
    // content
    private TextView mPostContent;
    // image
    private ImageView mPostImage;
    private ImageView mIndicator;
    private View mPostContentImageLayout;
    // social
    private TextView mPostTime;
    private TextView mPostLikeCount;
    private TextView mPostCommentCount;

    // Buttons
    private ImageView mButtonShare;
    private ImageView mButtonComment;
    private ImageView mButtonMore;

    private Activity mActivity;
    private AdapterEventListener mItemClickListener;
    private boolean mHasTopMargin;
    private Post mPost;
    private AppCompatActivity mAppCombatActivity;

    /**
     * Screen width in pixels, fixed at construction; mHeight stays width / 2 only until the first
     * bind replaces it with width divided by the post ratio.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private ImageView mTimeIcon;
    private View mContentLayout;
    /**
     * Shared settings singleton read for the accent and primary colors; the bind checks it for
     * null before each use.
     */
    private DefaultSettings mSettings;

    /**
     * One listener per holder, created with the holder and attached to the user layout only for
     * posts that name an origin.
     */
    private View.OnClickListener mOriginButton = new SocialProfileClickListener2(this);
    private RelativeLayout mUserLayout;

    public PostViewHolder3(View v, Activity a, boolean topMargin, AdapterEventListener callback) {
        super(v);

        mActivity = a;
        // Throws ClassCastException if the activity is not an AppCompatActivity, so only such
        // hosts can create this holder.
        mAppCombatActivity = (AppCompatActivity) a;
        mItemClickListener = callback;
        mHasTopMargin = topMargin;
        // Settings
        mSettings = DefaultSettings.getInstance();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mWidth = displayMetrics.widthPixels;
        mHeight = mWidth / 2;

        // Identify views
        mPostUserName = v.findViewById(WsUtilsViewIds.user_name);
        mPostContent = v.findViewById(WsUtilsViewIds.content_text);
        mPostTime = v.findViewById(WsUtilsViewIds.time);
        mTimeIcon = v.findViewById(WsUtilsViewIds.time_icon);
        mPostLikeCount = v.findViewById(WsUtilsViewIds.num_likes);
        mPostCommentCount = v.findViewById(WsUtilsViewIds.num_comments);
        mPostImage = v.findViewById(WsUtilsViewIds.image);
        mPostUserImage = v.findViewById(WsUtilsViewIds.user_image);
        mIndicator = v.findViewById(WsUtilsViewIds.video_indicator);
        mButtonShare = v.findViewById(WsUtilsViewIds.button_share);
        mButtonComment = v.findViewById(WsUtilsViewIds.button_comment);
        mButtonMore = v.findViewById(WsUtilsViewIds.button_more);
        mContentLayout = v.findViewById(WsUtilsViewIds.content_layout);
        mPostContentImageLayout = v.findViewById(WsUtilsViewIds.content_image_layout);
        mUserLayout = v.findViewById(WsUtilsViewIds.user_layout);
    }

    // Entry points for the listener and callback classes of this holder
    public static void runPopUpAction(PostViewHolder3 holder, int position, View v) {
        holder.popUpAction(position, v);
    }

    public static void runShareAction(PostViewHolder3 holder, int position, View v) {
        holder.shareAction(position, v);
    }

    public static void runItemClickAlt(PostViewHolder3 holder, int position, View v) {
        holder.itemClickAlt(position, v);
    }

    public static void runSetPostContentOnUiThread(PostViewHolder3 holder) {
        holder.setPostContentOnUiThread();
    }

    public static void runCommentAction(PostViewHolder3 holder, int position, View v) {
        holder.commentAction(position, v);
    }

    public static void runLikeAction(PostViewHolder3 holder, int position, View v) {
        holder.likeAction(position, v);
    }

    public static void runLaunchHtml(PostViewHolder3 holder, String url) {
        holder.launchHtml(url);
    }

    public static void runItemClickDefault(PostViewHolder3 holder, int position, View v) {
        holder.itemClickDefault(position, v);
    }

    public static void runSetHtmlText(PostViewHolder3 holder) {
        holder.setHtmlText();
    }

    public static AppCompatActivity getAppCompatActivity(PostViewHolder3 holder) {
        return holder.mAppCombatActivity;
    }

    public static ImageView getIndicator(PostViewHolder3 holder) {
        return holder.mIndicator;
    }

    public static AdapterEventListener getItemClickListener(PostViewHolder3 holder) {
        return holder.mItemClickListener;
    }

    public static Post getPost(PostViewHolder3 holder) {
        return holder.mPost;
    }

    /**
     * Forwards the click unchanged to the listener; itemClickAlt below does the same and is
     * reached through a different static entry point.
     */
    private void itemClickDefault(int position, View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, position);
        }
    }

    private void itemClickAlt(int position, View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, position);
        }
    }

    /**
     * The menu is anchored on the clicked view and reports the post currently held in mPost.
     */
    private void popUpAction(int position, View v) {
        showPopUp(v, mPost, position);
    }

    private void shareAction(int position, View v) {
        if (mItemClickListener != null) {
            // Event code 2 is used for share, 0 for like, 5 for comment and 6 for the popup menu
            // item. Only the comment event passes the row view.
            mItemClickListener.onActionEvent(null, mPost.getId(), 2, position, null);
        }
    }


    /**
     * Like uses event code 0 with the same null view and null extra as share.
     */
    private void likeAction(int position, View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionEvent(null, mPost.getId(), 0, position, null);
        }
    }

    /**
     * Unlike share and like, this passes itemView, so the listener gets the whole row rather than
     * the tapped button.
     */
    private void commentAction(int position, View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionEvent(itemView, mPost.getId(), 5, position, null);
        }
    }

    /**
     * Opens the URL in the app's HTML screen, using the AppCompat host activity.
     */
    private void launchHtml(String url) {
        WSFragmentActivity.launchHTMLFromUrl(mAppCombatActivity, url);
    }


    /**
     * Renders the description as HTML with links routed through a ForwardingListener built on this
     * holder. It then shows the content area, which a bind for an earlier post may have hidden.
     */
    private void setHtmlText() {
        UrlUtils.setTextViewHTML(mPostContent, mPost.getDescription(), new ForwardingListener(this));
        mContentLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Skipped when there is no activity; otherwise the HTML work is queued on the UI thread.
     */
    private void setPostContentOnUiThread() {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> setHtmlText());
        }
    }

    private void setPostContent() {
        try {
            // The Handler binds to the calling thread's looper, so the text is set after the
            // current bind returns. setHtmlText reads mPost when it runs, so a holder rebound in
            // between shows the newer post's description.
            new Handler().post(() -> setPostContentOnUiThread());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every menu item produces event 6 with the post id, whichever item was chosen; returning true
     * marks the click as handled.
     */
    private void showPopUp(final View v, final Post p, final int position) {
        final PopupMenu popupMenu = new PopupMenu(mActivity, v);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (mItemClickListener != null) {
                mItemClickListener.onActionEvent(null, p.getId(), 6, position, null);
            }
            return true;
        });
        popupMenu.inflate(MenuIds.timeline_option_menu);
        popupMenu.show();
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        // A TimelineObject carries the post as JSON in getObject and is parsed with Gson; any
        // other item is cast to Post. These steps run before the try, so a bad cast or malformed
        // JSON throws out of the bind. A null item leaves mPost null, so its first use below
        // throws and is caught.
        if (object instanceof TimelineObject) {
            TimelineObject timelineObject = (TimelineObject) object;
            mPost = new Gson().fromJson(timelineObject.getObject(), Post.class);
        } else {
            mPost = (Post) object;
        }
        try {

            // Raising the ratio to at least 1 keeps the image no taller than the screen width and
            // rules out division by zero below.
            if (mPost.getRatio() < 1)
                mPost.setRatio(1);
            // Reset Icon
            mButtonShare.setImageDrawable(null);
            // Set font icon color
            ThemeColorUtils.setIconColor(mIndicator, R.drawable.icon_video, -1);
            ThemeColorUtils.setIconColor(mTimeIcon, R.drawable.icon_clock);
            ThemeColorUtils.setProminentIconColor(mButtonShare, R.drawable.icon_share);
            // Example: a width of 1080 with ratio 1.5 gives 720; a stored ratio of 0.4 was raised
            // to 1, giving 1080.
            mHeight = (int) ((double) mWidth / mPost.getRatio());
            // The cast requires the image container's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    mPostContentImageLayout.getLayoutParams();
            params.height = mHeight;
            params.width = mWidth;
            mPostContentImageLayout.setLayoutParams(params);
            // External Posts
            String userName = mPost.getOrigin().equals("EXT") ? mPost.getOrigin_user_full_name() : mPost.getUser_screenname();
            // Set Content
            mPostImage.setImageDrawable(null);
            // Both images and the indicator are cleared first, so a reused row shows nothing from
            // its previous post while new loads run.
            mPostUserImage.setImageDrawable(null);
            mIndicator.setVisibility(View.GONE);
            mPostUserName.setText(userName);

            // A non-empty description wins. An empty one falls back to the content title rendered
            // from HTML, and with neither, the text area is hidden.
            if (mPost.getDescription().isEmpty()) {
                if (!mPost.getContentTitle().isEmpty()) {
                    mContentLayout.setVisibility(View.VISIBLE);
                    mPostContent.setText(Html.fromHtml(mPost.getContentTitle()));
                } else
                    mContentLayout.setVisibility(View.GONE);
            } else {
                setPostContent();
            }
            mPostTime.setText(util.date.TimeUtils.getTimeResolvedString(mActivity, mPost.getCreated()));
            mPostLikeCount.setText(String.valueOf(mPost.getNum_likes()));
            mPostCommentCount.setText(String.valueOf(mPost.getNum_comments()));
            // Load User Image
            SocialMediaOpener.resolveOriginIcon(mPost.getOrigin_name(), mPostUserImage);

            // The indicator was hidden above and is set again here from the post type; only VID
            // shows it.
            mIndicator.setVisibility(mPost.getType().equals("VID") ? View.VISIBLE : View.GONE);

            // Each listener is given this holder and the position; the row listener gets 3 and the
            // other controls get 2.
            itemView.setOnClickListener(new ViewHolderClickListener(this, position, 3));
            mPostContent.setOnClickListener(new DispatchClickListener2(this,
                    position, 2));

            mButtonMore.setOnClickListener(new SwitchClickListener2(this,
                    position, 2));

            mButtonShare.setOnClickListener(new ViewHolderClickDispatcher2(this,
                    position, 2));

            mButtonComment.setOnClickListener(new MultiRouteClickListener(this,
                    position, 2));

            // A post with comments tints the button and count with the accent color, but only when
            // settings exist. Zero comments clear the tint and color the count with
            // BackgroundColor.
            if (mPost.getNum_comments() > 0) {
                if (mSettings != null) {
                    mButtonComment.setColorFilter(mSettings.getSettings().
                            getStyle().getColors().getAccent_color(), PorterDuff.Mode.SRC_ATOP);
                    mPostCommentCount.setTextColor(mSettings.getSettings()
                            .getStyle().getColors().getAccent_color());
                }
            } else {
                mButtonComment.setColorFilter(null);
                mPostCommentCount.setTextColor(mActivity.getResources().
                        getColor(ColorResources.BackgroundColor));
            }
            // Only VID, PIC and EVI posts with non-empty content show the image block. A random
            // drawable in the primary color is shown until the load from getContent finishes, and
            // MediaLoadCallback is given this holder and the position.
            if (mPost.getType().equals("VID") || mPost.getType().equals("PIC") ||
                    mPost.getType().equals("EVI")) {
                if (mPost.getContent() == null || mPost.getContent().equals("")) {
                    mPostContentImageLayout.setVisibility(View.GONE);
                } else {
                    if (mSettings != null) {
                        mPostImage.setImageDrawable(ColorUtils.
                                getRandomColoredDrawable(mSettings.getSettings().
                                        getStyle().getColors().getPrimary_color()));
                    }
                    AppUtils.loadImageWithLightPlaceholder(mActivity, mPostImage, mPost.getContent(),
                            new MediaLoadCallback(this, position));


                    mPostImage.setOnClickListener(new ClickDispatcher(this,
                            position, 2));

                    // show content
                    mPostContentImageLayout.setVisibility(View.VISIBLE);
                }
            } else
                mPostContentImageLayout.setVisibility(View.GONE);
            // The origin listener is attached only when an origin name is present.
            if (mPost.getOrigin_name() != null &&
                    !mPost.getOrigin_name().isEmpty()) {
                mUserLayout.setOnClickListener(mOriginButton);
            }

            // Paddings follow the image block. When it is hidden, the content gets no top padding
            // and the user row gets 15dp top and 5dp bottom. When it is shown, the content gets a
            // top padding of 10 pixels and the user row gets 15dp at both top and bottom.
            if (mPostContentImageLayout.getVisibility() == View.GONE) {
                mContentLayout.setPadding(AppUtils.convertDpToPixel(10), 0,
                        AppUtils.convertDpToPixel(10),
                        AppUtils.convertDpToPixel(15));

                mUserLayout.setPadding(AppUtils.convertDpToPixel(10),
                        AppUtils.convertDpToPixel(15),
                        AppUtils.convertDpToPixel(10),
                        AppUtils.convertDpToPixel(5));
            } else {
                mContentLayout.setPadding(AppUtils.convertDpToPixel(10), 10,
                        AppUtils.convertDpToPixel(10),
                        AppUtils.convertDpToPixel(15));
                mUserLayout.setPadding(AppUtils.convertDpToPixel(10),
                        AppUtils.convertDpToPixel(15),
                        AppUtils.convertDpToPixel(10),
                        AppUtils.convertDpToPixel(15));
            }
            // With both content and image hidden, the user row also gets 15dp at the bottom,
            // replacing the 5dp set above. An example is a post with an empty description, an
            // empty title and a type other than VID, PIC or EVI.
            if (mContentLayout.getVisibility() == View.GONE && mPostContentImageLayout.
                    getVisibility() == View.GONE) {
                mUserLayout.setPadding(AppUtils.convertDpToPixel(10),
                        AppUtils.convertDpToPixel(15),
                        AppUtils.convertDpToPixel(10),
                        AppUtils.convertDpToPixel(15));
            }
            // set margin
            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
        } catch (Throwable ignored) {
            // Any error is printed and the rest of the bind is skipped; listeners and views set
            // before the error stay in place.
            ignored.printStackTrace();
        }
        // Tagged with the post rather than the holder, so code that has the row view gets the post
        // directly; the tag is null when a null item was bound.
        itemView.setTag(mPost);
    }

    @Override
    public void onViewRecycled() {
        try {
            // Stops a pending image load so it cannot land in this view after the holder shows
            // another post; errors are only printed.
            Picasso.get().cancelRequest(mPostImage);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
