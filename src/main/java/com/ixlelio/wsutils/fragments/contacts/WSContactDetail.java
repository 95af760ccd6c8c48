/*
 * Shows the detail screen for a single contact. The layout is inflated once and kept in mView, and
 * when an id is set the base fragment's getContent is asked to load it. onNewContent reads the
 * loaded mContent and mActivity from the base fragment and fills the image, title, subtitle, HTML
 * body and the phone and mail buttons. Each button and the body are hidden when their value is an
 * empty string.
 */
package com.ixlelio.wsutils.fragments.contacts;

import static android.text.Html.FROM_HTML_MODE_COMPACT;
import static android.util.TypedValue.COMPLEX_UNIT_PX;
import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.WSContentBaseFragment;

public class WSContactDetail extends WSContentBaseFragment {
    /**
     * Cached across onCreateView calls, so the layout is inflated only once per fragment instance,
     * and a reused view keeps whatever onNewContent last bound into it.
     */
    private View mView;

    public WSContactDetail() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * The id is written straight into the mContentID field inherited from the base fragment, not
     * into an arguments Bundle.
     */
    public static WSContactDetail newInstance(String contentId) {
        WSContactDetail f = new WSContactDetail();
        f.mContentID = contentId;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_contact_detail,
                    container, false);
        }

        // Without an id no load is started and the freshly inflated view stays unbound.
        if(mContentID != null){
            getContent(mContentID);
        }

        return mView;
    }

    // Mail click routed through the shared card click listener: same as the mail button.
    public static void onMailButtonClick(WSContactDetail fragment, View view) {
        // Expects mContent to be loaded already; the empty subject and body strings match those
        // the mail button sends.
        fragment.mContent.sendEmail(fragment.mActivity, fragment.mContent.getEMail(), "", "");
    }

    @Override
    public void onNewContent() {
        super.onNewContent();
        ImageView contact_image =  mView.findViewById(WsUtilsViewIds.contactimage);
        mContent.setImageIntoImageView(contact_image);

        Button phone_button =  mView.findViewById(WsUtilsViewIds.button_phone);
        phone_button.setOnClickListener(view -> mContent.makePhoneCall(mActivity));
        // An empty number hides the button, while its listener stays attached; the number must be
        // non-null because equals is called on it.
        if(mContent.getPhoneNumber().equals("")){
            phone_button.setVisibility(View.GONE);
        }

        Button mail_button =  mView.findViewById(WsUtilsViewIds.button_mail);
        mail_button.setOnClickListener(view -> mContent.sendEmail(mActivity, mContent.getEMail(), "", ""));
        // The same rule as for the phone: an empty address hides the mail button.
        if(mContent.getEMail().equals("")){
            mail_button.setVisibility(View.GONE);
        }

        TextView contact_title =  mView.findViewById(WsUtilsViewIds.contacttitle);
        contact_title.setText(mContent.getTitle());
        // applyDimension converts 28sp to pixels with the device's scaled density (for example 2.0
        // gives 56px), and the result is set in COMPLEX_UNIT_PX. This overrides any size from the
        // layout.
        contact_title.setTextSize(COMPLEX_UNIT_PX,TypedValue.applyDimension(COMPLEX_UNIT_SP, 28,mActivity.getResources().getDisplayMetrics()));

        TextView contact_subtitle =  mView.findViewById(WsUtilsViewIds.contactsubtitle);
        contact_subtitle.setText(mContent.getSubtitle());
        contact_subtitle.setTextSize(COMPLEX_UNIT_PX,TypedValue.applyDimension(COMPLEX_UNIT_SP, 18,mActivity.getResources().getDisplayMetrics()));

        TextView contact_content =  mView.findViewById(WsUtilsViewIds.contactcontent);
        // The literal is on the left, so equals is never called on the body itself; an empty body
        // removes the view from layout, and otherwise the HTML is parsed in compact mode, which
        // puts single line breaks between blocks.
        if(!"".equals(mContent.getContent())){
            contact_content.setText(Html.fromHtml(mContent.getContent(), FROM_HTML_MODE_COMPACT));
            contact_content.setTextSize(COMPLEX_UNIT_PX,TypedValue.applyDimension(COMPLEX_UNIT_SP, 15,mActivity.getResources().getDisplayMetrics()));
        }else{
            contact_content.setVisibility(View.GONE);
        }
    }
}
