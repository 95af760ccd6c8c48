/*
 * Handles an interaction result for one row of a FilterableAdapter. The item at the captured
 * position gets liked set to 0 and its like count taken from the interaction. The row is then
 * redrawn and the ContentCallback receives the updated Content. Errors are logged and reported
 * through callback.onError().
 */
package com.ixlelio.wsutils.helper;

import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.TimelineObject;

public final class LikeInteractionCallback implements InteractionCallback {
    final FilterableAdapter adapter;
    final int position;
    final ContentCallback callback;
    final Content content;

    public LikeInteractionCallback(FilterableAdapter adapter, int position, ContentCallback callback, Content content) {
        this.adapter = adapter;
        this.position = position;
        this.callback = callback;
        this.content = content;
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.e(throwable.toString());
        callback.onError();

    }

    @Override
    public void onSuccess(Interaction interaction) {
        // The Content given at construction is the fallback result, returned unchanged when the
        // adapter item is neither a Content nor a TimelineObject.
        Content result = content;
        if (adapter.get(position) instanceof Content) {
            result = (Content) adapter.get(position);
            ((Content) adapter.get(position)).setLiked(0);
            ((Content) adapter.get(position)).setNum_likes(interaction.getCount());
        } else if (adapter.get(position) instanceof TimelineObject) {
            // Timeline items store their content as JSON, so it is parsed, edited and serialized
            // back into the item. result points at the parsed copy, which matches what is now
            // stored.
            TimelineObject timelineObject = (TimelineObject) adapter.get(position);
            Content objContent = new Gson().fromJson(timelineObject.getObject(), Content.class);
            result = objContent;

            objContent.setLiked(0);
            objContent.setNum_likes(interaction.getCount());

            ((TimelineObject) adapter.get(position)).setObject(new Gson().toJsonTree(objContent).getAsJsonObject());
        }

        // Redraws only the changed row; the caller receives the updated adapter item.
        adapter.notifyItemChanged(position);
        callback.onSuccess(result);

    }
}
