/*
 * Clickable text span that opens the privacy HTML content by the content id in the activity's
 * settings; it does nothing while the activity or its settings is null.
 */
package com.ixlelio.wsutils.login;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixlelio.wsutils.WSFragmentActivity;

public final class PrivacyLinkSpan extends ClickableSpan {
    final WSLoginActivity activity;
    public PrivacyLinkSpan(WSLoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View widget) {
        if (WSLoginActivity.getActivity(this.activity) != null && WSLoginActivity.getSettings(this.activity) != null) {
            WSFragmentActivity.launchHTMLContentFromId(WSLoginActivity.getActivity(this.activity), WSLoginActivity.getSettings(this.activity).getSettings().getLegal().getPrivacy().getContent_id());
        }
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // This only delegates, so the span keeps ClickableSpan's default link colour and
        // underline.
        super.updateDrawState(ds);
    }
}
