/*
 * Binds a social-media Post into a timeline card. Each bind sizes the media area from the screen
 * width and the post's ratio, resets recycled image, visibility and colour state, and fills the
 * text fields. It then wires like, comment, image, overflow-menu and profile taps to the shared
 * AdapterEventListener or to helper listener classes. Rich description text is deferred through a
 * Handler and then the UI thread. The helper classes reach the private behaviour through the
 * static entry points at the end. The whole bind is wrapped in one catch, so a failure part way
 * leaves later views as the previous bind left them.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.PostClickListener;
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

import java.net.URI;

import listeners.PopupDismissListener;
import recycler.BaseViewHolder;
import util.date.TimeUtils;

public final class PostViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.a6";
    private final View mPostContentLayout;
    private TextView mPostUserName;
    private TextView mPostContent;
    private TextView mPostTime;
    private TextView mPostLikeCount;
    private TextView mPostCommentCount;
    private TextView mPostUrlText;
    private TextView mPostUrlBase;
    private ImageView mPostImage;
    private ImageView mPostUserImage;
    private ImageView mIndicator;
    private ImageView mButtonLike;
    private ImageView mButtonComment;
    private ImageView mButtonMore;
    private View mPostContentImageLayout;
    private View mPostUrlContent;
    private int mWidth;
    private int mHeight;
    private boolean mHasTopMargin = false;
    private RelativeLayout mUserLayout;
    /**
     * Singleton settings fetched at construction; the colour block in the bind is skipped when it
     * is null.
     */
    private DefaultSettings mSettings = DefaultSettings.getInstance();
    private AdapterEventListener mItemClickListener;

    /**
     * The initial height is width divided by ratio; for example 1080 / 2 gives 540. A ratio of 0
     * throws ArithmeticException here. Each bind recomputes the height from the post.
     */
    public PostViewHolder(View itemView, int ratio, boolean hasTopMargin, AdapterEventListener itemClickListener) {
        super(itemView);
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mWidth = displaymetrics.widthPixels;
        mHeight = mWidth / ratio;
        mPostUserName = itemView.findViewById(WsUtilsViewIds.post_user_name);
        mPostContent = itemView.findViewById(WsUtilsViewIds.post_content_text);
        mPostTime = itemView.findViewById(WsUtilsViewIds.post_time);
        mPostLikeCount = itemView.findViewById(WsUtilsViewIds.post_num_likes);
        mPostCommentCount = itemView.findViewById(WsUtilsViewIds.post_num_comments);
        mPostUrlText = itemView.findViewById(WsUtilsViewIds.post_url_text);
        mPostUrlBase = itemView.findViewById(WsUtilsViewIds.post_url_base);
        mPostImage = itemView.findViewById(WsUtilsViewIds.post_image);
        mPostUserImage = itemView.findViewById(WsUtilsViewIds.post_user_image);
        mIndicator = itemView.findViewById(WsUtilsViewIds.video_indicator);
        mButtonLike = itemView.findViewById(WsUtilsViewIds.button_like);
        mButtonComment = itemView.findViewById(WsUtilsViewIds.button_comment);
        mButtonMore = itemView.findViewById(WsUtilsViewIds.button_more);
        mPostContentLayout = itemView.findViewById(WsUtilsViewIds.post_content_layout);
        mPostContentImageLayout = itemView.findViewById(WsUtilsViewIds.post_content_image_layout);
        mPostUrlContent = itemView.findViewById(WsUtilsViewIds.post_url_content);
        mUserLayout = itemView.findViewById(WsUtilsViewIds.user_layout);
    }

    @Override
    public void onBindViewHolder(Object item, final int position) {
        try {
            final Post post = (Post) item;

            // Ratios below 1 are raised to 1 on the post itself, so the media area is never taller
            // than it is wide. With width 1080, ratio 1.5 gives height 720, and ratio 0.5 is
            // clamped to give 1080.
            if (post.getRatio() < 1) {
                post.setRatio(1);
            }
            mHeight = (int) (mWidth / post.getRatio());

            // The image layout's parent must be a RelativeLayout for this cast to succeed.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPostContentImageLayout.getLayoutParams();
            lp.height = mHeight;
            lp.width = mWidth;

            mPostContentImageLayout.setLayoutParams(lp);
            String userName = "";
            // Posts whose origin is "EXT" show the origin user's full name; all others show the
            // local screen name.
            if (post.getOrigin().equals("EXT")) {
                userName = post.getOrigin_user_full_name();
            } else {
                userName = post.getUser_screenname();
            }
            // Images are cleared and the indicator hidden before loading, so a recycled card never
            // shows the previous post's pictures.
            this.mPostImage.setImageDrawable(null);
            this.mPostUserImage.setImageDrawable(null);
            this.mIndicator.setVisibility(View.GONE);

            mPostUserName.setText(userName);
            ThemeColorUtils.setTitleTextColor(mPostUserName);
            ThemeColorUtils.setSubTitleTextColor(mPostContent);

            mPostContentLayout.setBackgroundColor(Color.TRANSPARENT);

            // An empty description shows the content title as HTML straight away; otherwise the
            // description is set later by the deferred path in setPostContent.
            if (post.getDescription().isEmpty()) {
                mPostContent.setText(Html.fromHtml(post.getContentTitle()));
            } else {
                setPostContent(post);
            }
            mPostTime.setText(TimeUtils.getTimeResolvedString((Activity) (itemView.getContext()), post.getCreated()));
            mPostLikeCount.setText(String.valueOf(post.getNum_likes()));
            mPostCommentCount.setText(String.valueOf(post.getNum_comments()));

            // A known network name selects its icon and any other name gets the generic domain
            // icon. A null name leaves the user image cleared from above.
            if (post.getOrigin_name() != null) {
                switch (post.getOrigin_name()) {
                    case "FACEBOOK":
                        mPostUserImage.setImageResource(R.drawable.icon_facebook);
                        break;
                    case "TWITTER":
                        mPostUserImage.setImageResource(R.drawable.icon_twitter);
                        break;
                    case "INSTAGRAM":
                        mPostUserImage.setImageResource(R.drawable.icon_instagram);
                        break;
                    case "YOUTUBE":
                        mPostUserImage.setImageResource(R.drawable.icon_youtube);
                        break;
                    case "FLICKR":
                        mPostUserImage.setImageResource(R.drawable.icon_flickr);
                        break;
                    case "TUMBLR":
                        mPostUserImage.setImageResource(R.drawable.icon_tumblr);
                        break;
                    default:
                        mPostUserImage.setImageResource(R.drawable.icon_domain);
                        break;
                }
            }

            if (post.getType().equals("VID")) {
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new ViewHolderClickDispatcher2(this, position,1));

            mPostContent.setOnClickListener(new MultiRouteClickListener(this,position,1));

            // A fresh popup is built on each tap; selection is handled by PostMenuItemListener
            // with this post and position.
            mButtonMore.setOnClickListener((view) -> {
                Context context = itemView.getContext();
                PopupMenu popup = new PopupMenu(context, view);
                popup.setOnMenuItemClickListener(new PostMenuItemListener(this,post,position));
                popup.getMenuInflater().inflate(MenuIds.timeline_option_menu, popup.getMenu());
                popup.show();
            });

            // Like sends action code 0 and comment sends code 1, both with a null view; the image
            // tap further down sends code 5 with the item view.
            mButtonLike.setOnClickListener((view) -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onActionEvent(null, post.getId(), 0, position, null);
                }
            });
            mButtonComment.setOnClickListener((view) -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onActionEvent(null, post.getId(), 1, position, null);
                }
            });
            if (mSettings != null) {
                AppColors colors = mSettings.getSettings().getStyle().getColors();
                // Only a liked value of 1 shows the filled, accent-tinted heart. The else branch
                // clears the filter and resets the count colour, so a recycled card drops its
                // earlier tint.
                if (post.getLiked() == 1) {
                    mButtonLike.setImageResource(R.drawable.heart);
                    mButtonLike.setColorFilter(colors.getAccent_color(), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    mPostLikeCount.setTextColor(colors.getAccent_color());
                } else {
                    mButtonLike.setImageResource(R.drawable.heart_o);
                    mButtonLike.setColorFilter(null);
                    mPostLikeCount.setTextColor(itemView.getResources().getColor(ColorResources.BackgroundColor));
                }

                // The comment button is accent-tinted only when the count is above zero; zero
                // clears the tint for the same recycling reason.
                if (post.getNum_comments() > 0) {
                    mButtonComment.setColorFilter(colors.getAccent_color(), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    mPostCommentCount.setTextColor(colors.getAccent_color());
                } else {
                    mButtonComment.setColorFilter(null);
                    mPostCommentCount.setTextColor(itemView.getResources().getColor(ColorResources.BackgroundColor));
                }
            }

            // Defaults are reset before the type branch: the URL block is hidden and the image
            // area shown, and each branch below changes only what it needs.
            mPostUrlContent.setVisibility(View.GONE);
            mPostContentImageLayout.setVisibility(View.VISIBLE);
            // For VID, PIC and EVI posts the content field is the image URL, loaded at the
            // computed width and height. This path needs an AppCompatActivity context.
            if (post.getType().equals("VID") || post.getType().equals("PIC") || post.getType().equals("EVI")) {
                AppUtils.loadImageWithLightPlaceholder((AppCompatActivity) (itemView.getContext()), mPostImage,
                        post.getContent(), mWidth, mHeight, new PostImageCallback2(this,post,position) );

                mPostImage.setOnClickListener((view)->{
                    if (mItemClickListener != null) {
                        mItemClickListener.onActionEvent(itemView, post.getId(), 5, position, null);
                    }
                });

            } else if (post.getType().equals("URL")) {
                mPostUrlContent.setVisibility(View.VISIBLE);

                // A link post with no image hides the media area but keeps the URL block visible.
                if (post.getContent() == null || post.getContent().equals("")) {
                    mPostContentImageLayout.setVisibility(View.GONE);
                } else {
                    AppUtils.loadImageWithLightPlaceholder((Activity) itemView.getContext(), mPostImage,
                            post.getContent(), mWidth, mHeight, new PostImageCallback(this,post,position));
                }
                // getAuthority yields the host part, with any port or user info. A null or
                // malformed URL is caught here, so the title below is still set and the domain
                // text keeps its old value.
                try {
                    String domain = new URI(post.getContent_url()).getAuthority();
                    mPostUrlBase.setText(domain);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPostUrlText.setText(post.getContentTitle());
                mPostImage.setOnClickListener(new SwitchingClickListener(this,position, 0));
            } else {
                mPostContentImageLayout.setVisibility(View.GONE);
            }
            // With top margin enabled, only position 0 gets the margin and every other position
            // has it removed, which undoes it on recycled views.
            if (mHasTopMargin) {
                if (position == 0) {
                    FilterableAdapter.setTopMargin(itemView, (Activity) itemView.getContext());
                } else {
                    FilterableAdapter.removeTopMargin(itemView);
                }
            }

            // Add profile link
            if (post.getOrigin_name() != null && !post.getOrigin_name().isEmpty()) {
                mUserLayout.setOnClickListener(new PostClickListener(1, this,post));
            } else {
                // Setting a null listener does not make the view unclickable, so clickable is also
                // turned off to stop a recycled card responding with an old post.
                mUserLayout.setOnClickListener(null);
                mUserLayout.setClickable(false);
            }
            // Unlike the other holders, this one tags the item view with the post rather than the
            // holder.
            itemView.setTag(post);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onViewRecycled() {
    }
    /**
     * This and the next two dispatchers behave identically: each forwards to onItemClick only when
     * a listener is set.
     */
    private void dispatchItemClickFromView(final int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    private void dispatchItemClickAlt(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    private void dispatchItemClick(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    /**
     * The profile URL is used when non-empty, otherwise the post's content URL. getProfileUrl must
     * not return null. The network name and screen name pick how the profile is opened.
     */
    public void resolveUserProfile(Post post, View view) {

        String url = "";
        if (!post.getProfileUrl().isEmpty()) {
            url = post.getProfileUrl();
        } else {
            url = post.getContent_url();
        }
        SocialMediaOpener.resolveSocialMediaUserProfile((AppCompatActivity) itemView.getContext(), post.getOrigin_name(), url, post.getOrigin_screenname());
    }

    /**
     * runOnUiThread runs the action at once when already on the UI thread, or else queues it
     * there.
     */
    private void setPostContentOnUiThread(final Post post) {

        ((Activity) itemView.getContext()).runOnUiThread(() -> applyPostContentHtml(this, post));

    }


    private void openContentUrl(String url) {
        WSFragmentActivity.launchHTMLFromUrl((AppCompatActivity) itemView.getContext(), url);
    }

    /**
     * The description is rendered as HTML into the content text, with a PopupDismissListener built
     * from this holder and code 3.
     */
    private void setPostContentHtml(Post post) {
        UrlUtils.setTextViewHTML(mPostContent, post.getDescription(), new PopupDismissListener(this,3));
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the post runs after the current bind
     * returns. If that thread has no Looper, the constructor throws and the exception is caught
     * here, leaving the content text unchanged.
     */
    private void setPostContent(final Post post) {
        try {
            Handler mHandler = new Handler();
            mHandler.post(() -> setPostContentOnUiThread(post));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Entry points for the listener and runnable classes that act on this holder.
    public static void dispatchImageClick(PostViewHolder holder, int position, View view) {
        holder.dispatchItemClick(position, view);
    }

    public static void dispatchContentClick(PostViewHolder holder, int position, View view) {
        holder.dispatchItemClickAlt(position, view);
    }

    public static void launchContentUrl(PostViewHolder holder, String url) {
        holder.openContentUrl(url);
    }

    public static void postContentOnUiThread(PostViewHolder holder, Post post) {
        holder.setPostContentOnUiThread(post);
    }

    public static void applyPostContentHtml(PostViewHolder holder, Post post) {
        holder.setPostContentHtml(post);
    }

    public static void dispatchItemViewClick(PostViewHolder holder, int position, View view) {
        holder.dispatchItemClickFromView(position, view);
    }

    public static void openUserProfile(PostViewHolder holder, Post post, View view) {
        holder.resolveUserProfile(post, view);
    }

    public static ImageView getIndicator(PostViewHolder holder) {
        return holder.mIndicator;
    }

    public static AdapterEventListener getItemClickListener(PostViewHolder holder) {
        return holder.mItemClickListener;
    }

    public static ImageView getPostImage(PostViewHolder holder) {
        return holder.mPostImage;
    }
}
