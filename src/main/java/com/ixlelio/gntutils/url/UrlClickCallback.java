/*
 * Receives the URL text of a tapped link from UrlClickableSpan.
 */
package com.ixlelio.gntutils.url;

public interface UrlClickCallback {
    void onClick(String url);
}
