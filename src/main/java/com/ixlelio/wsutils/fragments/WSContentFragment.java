/*
 * Shows one content item as a scrolling page with a parallax header image, title, subtitle, HTML
 * body and an optional email contact row. The root view is inflated once in onCreateView, kept in
 * mView and starts hidden; createUI fills it and makes it visible. The content is either supplied
 * through setContent, usually via newInstance, or fetched with WsApi.getContent using the id given
 * to setContentID. The fetch's success callback stores the content and then calls createUI. Header
 * height, content padding and button position are all derived from the screen width.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.HtmlImageGetter;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTFloatingActionButton;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import androidx.collection.ArrayMap;

public class WSContentFragment extends WSBaseFragment {

    private static final String TAG = WSContentFragment.class.getName();

    /**
     * Cached root view. Once it is set, later onCreateView calls return it as is, without
     * inflating or fetching again.
     */
    private View mView = null;

    private RelativeLayout mEmailLayout;
    private ImageView mEmailClickIcon;
    private ImageView mEmailIcon;
    private TextView mEmailAddress;

    private GNTScrollView mScrollView;
    private View mFloatingHeader;
    private GNTFloatingActionButton mFloatingButton;
    private ImageView mHeaderImage;
    private TextView mContentTitle;
    private TextView mContentSubTitle;
    private View mContentLayout;
    private TextView mContentContent;

    /**
     * Either supplied up front or filled in by the network callback. createUI reads it, so it must
     * be non-null before createUI runs.
     */
    private Content mContent;
    /**
     * Used only when mContent is still null at view creation, as the "id" parameter of the content
     * request.
     */
    private String mContentID;
    /**
     * When true, the header, scroll view and button are all pushed down by the settings' top
     * margin.
     */
    private boolean mHasTopMargin = false;

    /**
     * Header height in pixels, 70% of the screen width.
     */
    private int mImageHeight;


    private DefaultSettings mSettings;


    public static WSContentFragment newInstance(Content content, boolean hasTopMargin){
        WSContentFragment fragment = new WSContentFragment();
        fragment.setContent(content);
        fragment.setHasTopMargin(hasTopMargin);
        return  fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mActivity != null) {
            mActivity.showHideActionBar(-3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.content_fragment, container, false);
                // Stays hidden until createUI has filled in the content, so a failed request
                // leaves nothing half-drawn on screen.
                mView.setVisibility(View.GONE);
                mFloatingHeader = mView.findViewById(WsUtilsViewIds.floating_header);
                mHeaderImage = mView.findViewById(WsUtilsViewIds.header_image);
                mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);
                mContentSubTitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
                mContentLayout = mView.findViewById(WsUtilsViewIds.content_layout);
                mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
                mFloatingButton = mView.findViewById(WsUtilsViewIds.floating_actionbutton);
                mScrollView = mView.findViewById(WsUtilsViewIds.scrollview);

                mEmailLayout = mView.findViewById(WsUtilsViewIds.email_layout);
                mEmailIcon = mView.findViewById(WsUtilsViewIds.email_icon);
                mEmailAddress = mView.findViewById(WsUtilsViewIds.email_address);
                mEmailClickIcon = mView.findViewById(WsUtilsViewIds.email_click);
                ThemeColorUtils.setIconColor(mEmailClickIcon, R.drawable.icon_right);

                // parallax: header moves at half speed, the button with the content
                mScrollView.setOnScrollChangedListener((l, t) -> {
                    int scrollY = mScrollView.getScrollY();
                    mFloatingHeader.setTranslationY(-scrollY * 0.5f);
                    mFloatingButton.setTranslationY(-scrollY);
                });

                mScrollView.setBackgroundColor(Color.TRANSPARENT);
                // mWidth and mMetrics come from WSBaseFragment. On a 1080 px wide screen the
                // header becomes 1080 × 756 px.
                mWidth = mMetrics.widthPixels;
                mImageHeight = (int) (mWidth * 0.7);
                mFloatingHeader.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mImageHeight));
                mHeaderImage.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mImageHeight));

                // Padding the content and the divider by the header height makes the text start
                // just below the header area.
                mContentLayout.setPadding(0, mImageHeight, 0, 0);
                mView.findViewById(WsUtilsViewIds.divider).setPadding(0, mImageHeight, 0, 0);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFloatingButton.getLayoutParams();
                // Puts the button's centre on the header's lower edge: its top sits half a button
                // height above that edge.
                params.topMargin = mImageHeight - getResources().getDimensionPixelSize(R.dimen.fab_size_normal) / 2;
                mFloatingButton.setLayoutParams(params);

                // The same top margin goes to the header, the scroll view and the button, so their
                // positions relative to each other stay as computed above. The button's margin is
                // added to the existing value, not replaced.
                if (mHasTopMargin && mSettings != null){
                    ((RelativeLayout.LayoutParams) mFloatingHeader.getLayoutParams()).topMargin = mSettings.getTopMargin(mActivity);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                    params1.topMargin = mSettings.getTopMargin(mActivity);
                    mScrollView.setLayoutParams(params1);
                    ((RelativeLayout.LayoutParams) mFloatingButton.getLayoutParams()).topMargin += mSettings.getTopMargin(mActivity);

                    // In the dark scheme the divider takes the configured divider colour.
                    if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.DARK)){
                        mView.findViewById(WsUtilsViewIds.divider).setBackgroundColor(mSettings.getSettings().getStyle().getColors().getDivider_color());
                    }
                }

                try {
                    // Without content given in advance it is fetched by id, and createUI then runs
                    // later from the callback.
                    if (mContent == null){
                        getContent();
                    }
                    else {
                        createUI();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return mView;
    }

    public void setContentID(String contentID) {
        mContentID = contentID;
    }

    private void getContent(){
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", mContentID);
        // Runs asynchronously. onSuccess stores the result before calling createUI, which depends
        // on mContent.
        WsApi.getContent(getContext(), params, new ThrowableCallback<Content>() {
            @Override
            public void onSuccess(Content object) {
                mContent = object;
                createUI();
            }

            @Override
            public void onError(Throwable throwable) {
                // An error only writes a log entry, and the root view stays hidden.
                if (throwable != null) {
                    Logger.error(TAG, throwable.toString());
                }
            }
        });
    }

    private void createUI() {
        // The callback can arrive after the fragment was detached, so no view is touched unless
        // the fragment is still added.
        if (isAdded()) {
            AppUtils.setText(mContentTitle, mContent.getTitle());
            AppUtils.setText(mContentSubTitle, mContent.getSubtitle());
            HtmlImageGetter imageGetter = new HtmlImageGetter(mContentContent);
            // The body is HTML, and HtmlImageGetter loads the inline images into mContentContent.
            Spannable html = (Spannable) Html.fromHtml(mContent.getContent(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
            mContentContent.setText(html);
            if (mSettings != null) {
                // The primary colour fills the header while Picasso loads the image.
                mHeaderImage.setImageDrawable(new ColorDrawable(mSettings.getSettings().getStyle().getColors().getPrimary_color()));
            }

            // Without an image, the header-height padding set in onCreateView shrinks to 10 dp,
            // and the header and divider are hidden.
            if (mContent.getImage() == null || mContent.getImage().equals("")) {
                mContentLayout.setPadding(0, AppUtils.convertDpToPixel(10), 0, 0);
                mView.findViewById(WsUtilsViewIds.divider).setVisibility(View.GONE);
                mFloatingHeader.setVisibility(View.GONE);
            } else {
                // The image is resized to the header size computed in onCreateView and cropped
                // from the centre.
                Picasso.get().load(mContent.getImage()).resize(mWidth, mImageHeight).centerCrop(Gravity.CENTER).into(mHeaderImage);
            }

            // The floating button is hidden in both branches.
            mFloatingButton.setVisibility(View.GONE);
            mView.setVisibility(View.VISIBLE);

            // The contact row is shown only for a non-empty, valid address. Tapping it opens an
            // email to that address through ShareUtils.
            if (!mContent.getEMail().isEmpty() && AppUtils.isValidEmail(mContent.getEMail())){
                mEmailAddress.setText(getString(StringResources.contact));
                ThemeColorUtils.setIconColor(mEmailIcon, R.drawable.icon_mail);

                mEmailLayout.setOnClickListener(view -> {
                    shareByEmail(view);
                });
            }
            else {
                mEmailLayout.setVisibility(View.GONE);
                mView.findViewById(WsUtilsViewIds.divider_email).setVisibility(View.GONE);
            }
        }
    }

    void shareByEmail(View view) {
        // Subject and body are passed as empty strings; only the recipient comes from the content.
        ShareUtils.shareTextOnGMail(mActivity, "", mContent.getEMail(), "");
    }

    /**
     * Must be called before the view is created for the network request to be skipped.
     */
    public void setContent(Content content){
        mContent = content;
    }
    public void setHasTopMargin(boolean topMargin) {
        mHasTopMargin = topMargin;
    }
}
