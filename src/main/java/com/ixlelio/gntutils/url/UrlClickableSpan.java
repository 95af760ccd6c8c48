/*
 * A ClickableSpan that holds a URL string and passes it to a callback when clicked, instead of
 * opening the URL itself.
 */
package com.ixlelio.gntutils.url;

import android.text.style.ClickableSpan;
import android.view.View;

public final class UrlClickableSpan extends ClickableSpan {

    final UrlClickCallback callback;
    final String url;

    public UrlClickableSpan(UrlClickCallback callback, String url) {
        super();
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        callback.onClick(url);
    }
}
