/*
 * Shows one Content item as a detail screen: a header image sized from the screen width, a title,
 * a subtitle and an HTML body, all styled by the app-wide colour scheme. newInstance hands the
 * item to setters, onCreate fetches the DefaultSettings singleton, and onCreateView inflates the
 * layout, sizes and tints the image area, then calls initUI to fill it. getBottomGradient supplies
 * the fade drawn over the bottom third of the image. Because onCreateView keeps the inflated view
 * in mView and builds it only while that field is null, the setup and initUI run once per fragment
 * instance, so setContent must be called before the view is first created.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.HtmlImageGetter;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class WSTopicFragment extends WSBaseFragment {

    private static final String TAG = WSTopicFragment.class.getName();

    /**
     * Root of the inflated layout; kept across onCreateView calls so that later calls return the
     * same view without rebuilding it.
     */
    private View mView;
    /**
     * Item being shown; only initUI reads it, during the first view build, so a later change is
     * not displayed.
     */
    private Content mContent;
    private ImageView mContentImage;
    private TextView mContentTitle;
    private TextView mContentSubTitle;
    private TextView mContentContent;
    /**
     * Container around the header image; onCreateView sets its size, and initUI hides it when the
     * item has no image URL.
     */
    private View mImageLayout;
    private boolean mHasTopMargin = false;
    /**
     * App-wide settings singleton, fetched in onCreate; its colour scheme chooses the gradients
     * and text colours, so it must be set before the view is built.
     */
    private DefaultSettings mSettings;

    /**
     * Builds the fade laid over the bottom of the header image. BOTTOM_TOP puts the first colour
     * at the bottom edge, so each five-stop array runs from an opaque base colour, through three
     * lighter steps, to fully transparent at the top. The WHITE and BLACK schemes take their
     * middle stops from colour resources. DARK uses the style's primary colour and any other
     * scheme its text/icon colour, each passed through adjustAlpha with 0.5, 0.3 and 0.1. With no
     * settings it falls back to a two-stop black-to-transparent fade.
     */
    private GradientDrawable getBottomGradient() {
        if (mSettings != null) {
            if (mSettings.getColorScheme().equals(ColorScheme.WHITE)) {
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                Color.WHITE,
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent99, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent33, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent11, null),
                                0x00000000});
            } else if (mSettings.getColorScheme().equals(ColorScheme.BLACK)) {
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                Color.BLACK,
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent33, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent11, null),
                                0x00000000});
            } else if (mSettings.getColorScheme().equals(ColorScheme.DARK)) {
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                mSettings.getSettings().getStyle().getColors().getPrimary_color(),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.5f),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.3f),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.1f),
                                0x00000000});
            } else
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                mSettings.getSettings().getStyle().getColors().getText_icons_color(),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.5f),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.3f),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.1f),
                                0x00000000});
        } else
            return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{
                            Color.BLACK,
                            0x00000000});
    }


    /**
     * This method loads the view.
     */
    private void initUI() {
        // Nothing is filled when no Content was set. All later steps share one try, so an
        // exception in any of them is printed and the steps after it are skipped.
        if (mContent != null) {
            try {
                // A null or empty image URL hides the whole image container. Otherwise Picasso
                // loads the URL into the image view, but only while the fragment has a context.
                if (mContent.getImage() != null && !mContent.getImage().isEmpty()) {
                    if (getContext() != null) {
                        Picasso.get()
                                .load(mContent.getImage())
                                .into(mContentImage, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        // A failed load hides only the image view, leaving its
                                        // sized container and overlays in place.
                                        if (mContentImage != null)
                                            mContentImage.setVisibility(View.GONE);
                                    }
                                });
                    }
                } else
                    mImageLayout.setVisibility(View.GONE);
                AppUtils.setText(mContentTitle, mContent.getTitle());
                AppUtils.setText(mContentSubTitle, mContent.getSubtitle());
                // An empty body hides the divider between the header texts and the body.
                if (mContent.getContent().isEmpty()) {
                    if (mView != null)
                        mView.findViewById(WsUtilsViewIds.content_divider).setVisibility(View.GONE);
                }
                // The getter receives the body TextView and is passed to Html.fromHtml, which
                // calls it for each img tag in the body.
                HtmlImageGetter imageGetter = new HtmlImageGetter(mContentContent);
                // FROM_HTML_MODE_LEGACY separates block elements with blank lines, and with a null
                // tag handler any unknown tags are ignored.
                Spannable spannable = (Spannable) Html.fromHtml(mContent.getContent(),
                        Html.FROM_HTML_MODE_LEGACY,
                        imageGetter,
                        null);
                mContentContent.setText(spannable);
                // The interaction layout is made INVISIBLE rather than GONE, so it keeps its space
                // while hidden and can then fade in without shifting the content.
                View view = mView.findViewById(WsUtilsViewIds.interaction_layout);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }


                // Posted to the looper of the calling thread, which is the main thread during
                // onCreateView. After 400 ms it animates the content layout and fades in the
                // interaction layout. The views are looked up again inside the runnable, from
                // mView as it is at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup viewGroup = mView.findViewById(WsUtilsViewIds.linear_content_layout);
                        Animations.fadeInAnimation(viewGroup, mView.findViewById(WsUtilsViewIds.interaction_layout), null);
                    }
                }, 400);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty public constructor, which the framework uses when it recreates the fragment.
     */
    public WSTopicFragment() {
    }

    /**
     * Builds a fragment for one Content item, storing both values directly on the instance through
     * the setters.
     */
    public static WSTopicFragment newInstance(Content content, boolean hasTopMargin) {
        WSTopicFragment fragment = new WSTopicFragment();
        fragment.setContent(content);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only on the first call; later calls return the cached mView unchanged.
        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.fragment_topic, container, false);
                mContentImage = mView.findViewById(WsUtilsViewIds.image);
                mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);
                mContentSubTitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
                mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
                mImageLayout = mView.findViewById(WsUtilsViewIds.image_layout);
                // The header height follows a fixed width-to-height ratio of about 1.71, truncated
                // to an int: with mWidth 1080 the result is 631 pixels.
                mHeight = (int) (mWidth / 1.7099999f);
                // The BLACK scheme adds a radial gradient and a translucent overlay. DARK turns
                // the three texts white and applies the middle gradient, and LIGHT hides the top
                // gradient. Any other scheme keeps the layout's defaults. This scheme comes from
                // the style's appearance, a different getter from the one getBottomGradient reads.
                ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                if (colorScheme.equals(ColorScheme.BLACK)) {
                    RadialGradientDrawable r = new RadialGradientDrawable(mActivity);
                    mView.findViewById(WsUtilsViewIds.gradient).setBackground(r);
                    mView.findViewById(WsUtilsViewIds.overlay).setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99, null));
                } else if (colorScheme.equals(ColorScheme.DARK)) {
                    mContentTitle.setTextColor(Color.WHITE);
                    mContentSubTitle.setTextColor(Color.WHITE);
                    mContentContent.setTextColor(Color.WHITE);
                    ThemeColorUtils.setMiddleGradient(mView.findViewById(WsUtilsViewIds.gradient));

                } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                    mView.findViewById(WsUtilsViewIds.top_gradient).setVisibility(View.GONE);
                }
                // The casts require the image container and the bottom overlay to sit in a
                // RelativeLayout; the container gets exactly the computed width and height.
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) mImageLayout.getLayoutParams();
                imageLayoutParams.height = mHeight;
                imageLayoutParams.width = mWidth;
                mImageLayout.setLayoutParams(imageLayoutParams);
                View bottomOverlay = mView.findViewById(WsUtilsViewIds.image_overlay_bottom);
                bottomOverlay.setBackground(getBottomGradient());
                RelativeLayout.LayoutParams bottomOverlayLayoutParams = (RelativeLayout.LayoutParams) bottomOverlay.getLayoutParams();
                // The bottom fade covers a third of the image height by integer division, e.g. 631
                // / 3 = 210 pixels, across the full width.
                bottomOverlayLayoutParams.height = mHeight / 3;
                bottomOverlayLayoutParams.width = mWidth;
                bottomOverlay.setLayoutParams(bottomOverlayLayoutParams);
                // initUI runs after the views are found and sized, since it fills them and may
                // hide the image container.
                initUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mView;
    }

    /**
     * Must be called before the view is first created, because initUI reads the item only then.
     */
    public void setContent(Content content) {
        mContent = content;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

}
