/*
 * Holds the vote state of one item: its id, an enabled flag, a count and a voted value. It also
 * sends a vote for that item through WsApi.vote. The caller hears of success only when the
 * returned Interaction has an empty error text. The fields here are not updated by voting.
 */
package com.ixlelio.wsutils.objects;

import android.content.Context;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.WsApi;

public class Voting {
    private static final String TAG = Voting.class.getName();
    private int id;
    private boolean enabled = false;
    private int count = 0;
    private int voted = 0;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public int getVoted() {
        return voted;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }

    @Override
    public String toString() {
        return "Voting{" +
                "id='" + id + '\'' +
                ", enabled='" + enabled + '\'' +
                ", count='" + count + '\'' +
                ", voted='" + voted + '\'' +
                '}';
    }

    /**
     * The id is sent as a decimal string, so 42 becomes "42". The request is sent even when
     * callback is null. When the Interaction carries a non-empty error, the callback gets a bare
     * Throwable with no message or cause.
     */
    public void vote(Context context, final InteractionCallback callback) {
        WsApi.vote(context, String.valueOf(id), new ThrowableCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction interaction) {
                if (callback != null) {
                    if (interaction.getError().isEmpty()) {
                        callback.onSuccess(interaction);
                    } else {
                        callback.onError(new Throwable());
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
