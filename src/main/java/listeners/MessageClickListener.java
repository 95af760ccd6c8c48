/*
 * Holds a row's position, a kind flag and its holder, and on click passes the position and view to
 * the matching holder's static click method.
 */
package listeners;

import android.view.View;

import com.ixlelio.wsutils.adapter.viewholder.HistoryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder5;

/** A row click, forwarded to its holder's item listener; kind picks the holder type. */
public final class MessageClickListener implements View.OnClickListener {
    public final int position;
    public final int kind;
    public final Object holder;

    public MessageClickListener(int position, int kind, Object holder) {
        this.position = position;
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Only kind 1 means a HistoryViewHolder; any other value casts to MessageViewHolder5, so
        // the holder must match the kind.
        if (kind == 1) {
            HistoryViewHolder.dispatchItemClick((HistoryViewHolder) holder, position, view);
        } else {
            MessageViewHolder5.forwardItemClick((MessageViewHolder5) holder, position, view);
        }
    }
}
