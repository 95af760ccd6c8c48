/*
 * Shows one notification's title, subtitle and HTML body, plus an optional call-to-action button
 * that opens a link in a web view. newInstance keeps the content in a field and also stores it as
 * JSON in the arguments. onCreate restores the content from the arguments when the field is empty,
 * and onCreateView builds and fills the view once.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.HtmlImageGetter;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTRoundCornersButton;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;

public class WSNotificationDetailFragment extends WSBaseFragment {
    public View mView;
    public Content mContent;
    private TextView mContentTitle, mContentSubTitle, mContentContent;
    private GNTRoundCornersButton mCTAButton;

    public static WSNotificationDetailFragment newInstance(Content content, boolean hidden) {
        WSNotificationDetailFragment fragment = new WSNotificationDetailFragment();
        fragment.mContent = content;
        // A copy in the arguments outlives recreation through the empty constructor.
        Bundle args = new Bundle();
        args.putString("content", new Gson().toJson(content));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is empty only when the fragment was recreated without the factory, so the JSON
        // copy is parsed back.
        if (mContent == null && getArguments() != null) {
            mContent = new Gson().fromJson(getArguments().getString("content"), Content.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lookup and binding happen only on the first call. Later calls return the same view
        // unchanged.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_notificationdetail, container, false);

            mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);
            mContentSubTitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
            mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
            mCTAButton = mView.findViewById(WsUtilsViewIds.ctabutton);

            if (mContent != null) {
                AppUtils.setText(mContentTitle, mContent.getTitle());
                AppUtils.setText(mContentSubTitle, mContent.getSubtitle());

                HtmlImageGetter imageGetter = new HtmlImageGetter(mContentContent);
                // Newlines and carriage returns are stripped from the body before it is parsed as
                // HTML. The parsed result is cast to Spannable.
                Spannable html = (Spannable) Html.fromHtml(mContent.getContent().replace("\n","").replace("\r",""), 0, imageGetter, null);
                mContentContent.setText(html);
                // Makes links inside the body respond to taps.
                mContentContent.setMovementMethod(LinkMovementMethod.getInstance());

                // Hidden by default, and shown only if a qualifying URL is found below.
                mCTAButton.setVisibility(View.GONE);

                // The first URL with type "infos" and a non-empty title and link wins, and break
                // stops the search. For example, with URLs [type "web", then type "infos" titled
                // "More"], the button reads "More". The text size is reapplied on every pass,
                // whether or not that URL matches.
                if (mContent.getUrls() != null && mContent.getUrls().size() > 0) {
                    for (Content.URL url : mContent.getUrls()) {
                        ThemeColorUtils.setTextSize(mCTAButton, 20, mActivity);
                        if (url.getType().equals("infos") && !url.getTitle().isEmpty() && !url.getLink().isEmpty()) {
                            if (!url.getTitle().equals("")) {
                                mCTAButton.setText(url.getTitle());
                            }
                            mCTAButton.setOnClickListener(view -> handleCtaClick(url, view));
                            mCTAButton.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
        return mView;
    }

    /**
     * Opens the URL's link in the web view activity. The clicked view is not used.
     */
    public void handleCtaClick(Content.URL url, View view) {
        WSFragmentActivity.launchWebView(mActivity, url.getLink(), null, null);
    }
}
