/*
 * Clickable text span that opens the terms HTML content, looked up by its content id in the
 * activity's settings; it does nothing while either the activity or its settings is null.
 */
package com.ixlelio.wsutils.login;

import android.text.style.ClickableSpan;
import android.view.View;

import com.ixlelio.wsutils.WSFragmentActivity;

public final class TermsLinkSpan extends ClickableSpan {
    final WSLoginActivity activity;
    public TermsLinkSpan(WSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        if (WSLoginActivity.getActivity(this.activity) != null && WSLoginActivity.getSettings(this.activity) != null) {
            WSFragmentActivity.launchHTMLContentFromId(WSLoginActivity.getActivity(this.activity), WSLoginActivity.getSettings(this.activity).getSettings().getLegal().getTerms().getContent_id());
        }
    }
}
