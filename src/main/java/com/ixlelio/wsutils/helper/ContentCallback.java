/*
 * Result callback for a content request: success carries the updated content, error carries
 * nothing.
 */
package com.ixlelio.wsutils.helper;

import com.ixlelio.wsutils.objects.Content;

public interface ContentCallback {
    void onSuccess(Content content);
    void onError();
}
