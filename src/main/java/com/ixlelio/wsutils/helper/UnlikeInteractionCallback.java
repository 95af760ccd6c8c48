/*
 * Handles a successful unlike in the same way the like handlers handle a like. It sets liked to 0
 * and stores the server's like count, either on the Content at the stored position or inside the
 * JSON object of a TimelineObject there. It then asks the adapter to redraw that row. Failures are
 * only logged and leave the row untouched.
 */
package com.ixlelio.wsutils.helper;

import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.TimelineObject;

public final class UnlikeInteractionCallback implements InteractionCallback {
    final FilterableAdapter adapter;
    final int position;

    public UnlikeInteractionCallback(FilterableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess(Interaction interaction) {
        // The position is fixed at construction, so the item changed is whatever sits at that
        // index when the reply arrives.
        if (adapter.get(position) instanceof Content) {
            ((Content) adapter.get(position)).setLiked(0);
            ((Content) adapter.get(position)).setNum_likes(interaction.getCount());
        } else if (adapter.get(position) instanceof TimelineObject) {
            TimelineObject timelineObject = ((TimelineObject) adapter.get(position));
            Content content = new Gson().fromJson(timelineObject.getObject(), Content.class);
            content.setLiked(0);
            // The count replaces the stored one rather than subtracting one, so the row matches
            // the server's total.
            content.setNum_likes(interaction.getCount());
            ((TimelineObject) adapter.get(position)).setObject(new Gson().toJsonTree(content).getAsJsonObject());
        }
        adapter.notifyItemChanged(position);

    }

    @Override
    public void onError(Throwable error) {
        Logger.error(error.toString());
    }
}
