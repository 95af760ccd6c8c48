/*
 * After a follow interaction succeeds, marks the adapter item at the captured position as followed
 * and copies the interaction count into its follow count. It then redraws only that row. Errors
 * are only logged.
 */
package com.ixlelio.wsutils.helper;

import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.TimelineObject;

public final class FollowCallback implements InteractionCallback {
    final FilterableAdapter adapter;
    final int position;

    public FollowCallback(FilterableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onError(Throwable throwable) {
        Logger.e(throwable.toString());
    }

    @Override
    public void onSuccess(Interaction interaction) {
        // A plain Content is edited in place. A TimelineObject keeps its content as JSON, so it is
        // parsed into a Content, changed and written back as a new JSON tree, since edits to the
        // parsed copy would not otherwise reach the item. An item of any other type is left as is,
        // but its row is still refreshed.
        if (adapter.get(position) instanceof Content) {
            ((Content) adapter.get(position)).setFollowing(true);
            ((Content) adapter.get(position)).setNum_follows(interaction.getCount());
        } else if (adapter.get(position) instanceof TimelineObject) {
            TimelineObject timelineObject = (TimelineObject) adapter.get(position);
            Content objContent = new Gson().fromJson(timelineObject.getObject(), Content.class);

            objContent.setFollowing(true);
            objContent.setNum_follows(interaction.getCount());

            ((TimelineObject) adapter.get(position)).setObject(new Gson().toJsonTree(objContent).getAsJsonObject());
        }
        adapter.notifyItemChanged(position);
    }
}
