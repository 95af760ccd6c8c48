/*
 * Applies a successful like to one adapter row and then passes the updated content to a
 * ContentCallback. On success, the item at the stored position is marked liked with the server's
 * count. A Content item is changed directly; a TimelineObject has the JSON inside it decoded,
 * changed and stored back. The row is then refreshed and the result is reported. On error, the
 * failure is logged and the callback is signalled.
 */
package com.ixlelio.wsutils.helper;

import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.TimelineObject;

public final class ContentLikeCallback implements InteractionCallback {
    final FilterableAdapter adapter;
    final int position;
    final ContentCallback callback;
    final Content content;

    public ContentLikeCallback(FilterableAdapter adapter,int position,ContentCallback callback,Content content){
        this.adapter=adapter;
        this.position=position;
        this.callback=callback;
        this.content=content;
    }

    @Override
    public void onSuccess(Interaction interaction) {
        // When the row holds neither a Content nor a TimelineObject, the constructor's content is
        // used, so the callback still receives a value.
        Content result = content;
        if(adapter.get(position) instanceof Content){
            result = (Content)adapter.get(position);
            ((Content)adapter.get(position)).setLiked(1);
            ((Content)adapter.get(position)).setNum_likes(interaction.getCount());
        }else if(adapter.get(position) instanceof TimelineObject){
            TimelineObject timelineObject = ((TimelineObject)adapter.get(position));
            // This local shadows the field; the parsed copy, not the field, is passed to
            // callback.onSuccess below.
            Content content = new Gson().fromJson(timelineObject.getObject(), Content.class);
            result = content;
            content.setLiked(1);
            // The server count replaces the old value rather than adding one: a reply count of 5
            // sets num_likes to 5.
            content.setNum_likes( interaction.getCount());
            ((TimelineObject)adapter.get(position)).setObject(new Gson().toJsonTree(content).getAsJsonObject());
        }
        adapter.notifyItemChanged(position);

        // This runs after notifyItemChanged, so the row is already marked for redraw when the
        // callback sees the result.
        callback.onSuccess(result);
    }

    @Override
    public void onError(Throwable error) {
        Logger.error(error.toString());
        callback.onError();
    }
}
