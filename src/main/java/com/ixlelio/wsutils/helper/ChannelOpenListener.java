/*
 * Receives a Channel fetched by a Volley request and stamps it with the type, terms id and message
 * key captured at construction. It then passes the channel to
 * ObjectOpener.createAndOpenChannelMessage to open it. Errors are only logged under the
 * ObjectOpener tag.
 */
package com.ixlelio.wsutils.helper;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Channel;

public final class ChannelOpenListener implements VolleyCallback {

    final ObjectOpener objectOpener;
    final String type;
    final String termsId;
    final String messageKey;

    @Override
    public void onSuccess(Object objResponse) {
        onSuccess((Channel) objResponse);
    }

    /**
     * The three setters run before createAndOpenChannelMessage, so the channel it opens already
     * carries the caller's type, terms id and current message key.
     */
    public void onSuccess(Channel channel) {
        channel.setType(type);
        channel.setTermsId(termsId);
        channel.setCurrentMessageKey(messageKey);

        ObjectOpener.createAndOpenChannelMessage(objectOpener, channel, messageKey);
    }

    public ChannelOpenListener(ObjectOpener objectOpener, String type, String termsId, String messageKey) {
        this.objectOpener = objectOpener;
        this.type = type;
        this.termsId = termsId;
        this.messageKey = messageKey;
    }

    @Override
    public void onError(VolleyError error) {
        if (error != null) {
            Logger.e(ObjectOpener.getTag(), error.toString());
        }
    }
}
