/*
 * Shows a content page made of HTML text and an optional header image, with a blurred copy of that
 * image behind it, fetched by content id. newInstance stores the id and the top-margin flag both
 * in fields and in the arguments Bundle, and onCreate reads them back from the Bundle.
 * onCreateView builds the view once and applies the top margin and text colour from the settings.
 * Each onResume calls getContent, whose callback passes the loaded Content to createUI to fill in
 * the text and load the images.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import androidx.collection.ArrayMap;
import jp.wasabeef.picasso.transformations.BlurTransformation;

public class WSHtmlImageHeaderPage extends WSBaseFragment{

    private RelativeLayout mRootLayout;
    private View mImageContainer;
    private TextView mText;
    private ImageView mImage,mBackground;
    /**
     * Kept across view creations; onCreateView inflates only while this is null and afterwards
     * returns the same view.
     */
    private View mView;

    private DefaultSettings mSettings;
    private boolean mHasTopMargin;
    private Content mContent;
    private String mContentID;

    private static final String TAG = WSHtmlImageHeaderPage.class.getCanonicalName();
    private static final String ARG_CONTENT_ID = "content_id";
    private static final String ARG_HAS_TOP_MARGIN = "has_top_margin";

    /**
     * Renders the content's HTML into the text view and sizes the image container to half the
     * width; for example, a width of 1080 gives a height of 540. A null content leaves the page
     * unchanged.
     */
    private void createUI(Content content){
        if(content != null){
            mContent = content;
            Spanned result = Html.fromHtml(mContent.getContent());
            mText.setText(result);

            int heightImage = (int)(mWidth*0.5);
            if (mImageContainer != null){
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)mImageContainer.getLayoutParams();
                imageParams.height = heightImage;
                imageParams.width = mWidth;
                mImageContainer.setLayoutParams(imageParams);
            }
            if(getContext() != null){
                // With an image, the same URL is loaded twice: plainly into the header, and
                // blurred with radius 10 and sampling 5 into the background. An empty image string
                // hides both views instead.
                if (!mContent.getImage().isEmpty()){
                    Picasso.get()
                            .load(mContent.getImage())
                            .into(mImage, null);
                    Picasso.get()
                            .load(mContent.getImage())
                            .transform(new BlurTransformation(getContext(), 10, 5))
                            .into(mBackground, null);
                }else{
                    mBackground.setVisibility(View.GONE);
                    mImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requests the content for mContentID with the id as the only parameter, and the result
     * arrives in mCallback. An exception thrown while starting the request is only printed.
     */
    private void getContent(){
        try{
            ArrayMap<String, String> mRequestParams = new ArrayMap<>();
            mRequestParams.put("id",mContentID);
            WsApi.pullContent(getContext(), mRequestParams, mCallback, "wshtmlimageheaderpage");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Errors are only logged, leaving whatever the page showed before. A success is ignored once
     * the fragment is detached, so createUI runs only while the fragment is added.
     */
    private ThrowableCallback<Content> mCallback = new ThrowableCallback<Content>() {
        @Override
        public void onError(Throwable throwable) {
            if(throwable != null){
                Logger.error(TAG,throwable.toString());
            }
        }

        @Override
        public void onSuccess(Content content) {
            if (isAdded()) {
                createUI(content);
            }
        }
    };

    /**
     * Sets the fields directly and also saves both values in the arguments, so onCreate can
     * restore them when the system recreates the fragment from its Bundle.
     */
    public static WSHtmlImageHeaderPage newInstance(String contentID,boolean hasTopMargin){
        WSHtmlImageHeaderPage mWSHtmlImageHeaderPage = new WSHtmlImageHeaderPage();
        mWSHtmlImageHeaderPage.setContentID(contentID);
        mWSHtmlImageHeaderPage.setHasTopMargin(hasTopMargin);
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, contentID);
        args.putBoolean(ARG_HAS_TOP_MARGIN, hasTopMargin);
        mWSHtmlImageHeaderPage.setArguments(args);
        return mWSHtmlImageHeaderPage;
    }

    /**
     * Empty public constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public WSHtmlImageHeaderPage() {
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    public void setContentID(String contentID) {
        this.mContentID = contentID;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        Bundle args = getArguments();
        if (args != null){
            // Bundle values take precedence, and the current field values serve only as defaults
            // when a key is missing.
            mContentID = args.getString(ARG_CONTENT_ID, mContentID);
            mHasTopMargin = args.getBoolean(ARG_HAS_TOP_MARGIN, mHasTopMargin);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the view is inflated only once, the existing view and its loaded content are
        // reused whenever the view is requested again.
        if (mView == null){
            try{
                mView = inflater.inflate(R.layout.fragment_html_image_header_page, container, false);
                mRootLayout = mView.findViewById(WsUtilsViewIds.html_image_header_root_layout);
                mImageContainer = mView.findViewById(WsUtilsViewIds.image_container);
                mImage = mView.findViewById(WsUtilsViewIds.html_image_header_image);
                mBackground = mView.findViewById(WsUtilsViewIds.background);
                mText = mView.findViewById(WsUtilsViewIds.html_image_header_text);
                mText.setMovementMethod(LinkMovementMethod.getInstance());

                // The top margin from settings is applied only when the flag is set, and the root
                // must sit in a FrameLayout for the cast to succeed.
                if (mHasTopMargin && mSettings != null){
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)mRootLayout.getLayoutParams();
                    int topMargin = mSettings.getTopMargin(mActivity);
                    frameLayoutParams.topMargin = topMargin;
                    mRootLayout.setLayoutParams(frameLayoutParams);
                }
                if (mSettings != null){
                    com.ixlelio.gntutils.ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    // The WHITE scheme uses the primary text colour; every other scheme uses the
                    // text/icons colour.
                    if (colorScheme.equals(com.ixlelio.gntutils.ColorScheme.WHITE)){
                        mText.setTextColor(mSettings.getSettings().getStyle().getColors().getPrimary_text_color());
                    }else{
                        mText.setTextColor(mSettings.getSettings().getStyle().getColors().getText_icons_color());
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content is fetched on every resume, so returning to the page reloads the text and
        // images.
        getContent();
    }

}
