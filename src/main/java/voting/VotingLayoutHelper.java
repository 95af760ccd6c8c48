package voting;

import android.view.View;
import android.widget.TextView;

import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Message;

/**
 * Shows a message's vote controls in its row: the score, which way the user voted (the other arrow
 * is dimmed) and, once a vote is cast, both controls disabled.
 */
public final class VotingLayoutHelper {
    private static final float DIMMED = 0.4f;

    private final View voteUpLayout;
    private final View voteDownLayout;

    public VotingLayoutHelper(View itemView, Message message) {
        voteUpLayout = itemView.findViewById(WsUtilsViewIds.vote_up_layout);
        voteDownLayout = itemView.findViewById(WsUtilsViewIds.vote_down_layout);
        View voteUp = itemView.findViewById(WsUtilsViewIds.vote_up);
        View voteDown = itemView.findViewById(WsUtilsViewIds.vote_down);
        TextView voteNumber = itemView.findViewById(WsUtilsViewIds.vote_number);

        // Positive means voted up, negative voted down, 0 not voted.
        int vote = message.getVote();
        voteNumber.setText(String.valueOf(message.getScore()));
        voteUp.setSelected(vote > 0);
        voteDown.setSelected(vote < 0);
        // Only the opposite arrow is dimmed: a vote of 1 leaves up at full and down at 0.4.
        voteUp.setAlpha(vote < 0 ? DIMMED : 1f);
        voteDown.setAlpha(vote > 0 ? DIMMED : 1f);
        // One vote per message: a row that has been voted on takes no further votes.
        voteUpLayout.setEnabled(vote == 0);
        voteDownLayout.setEnabled(vote == 0);
    }

    /** Up sends action 0 and down action 1 to the listener for this row, then disables both. */
    public void setVotingClickListeners(AdapterClickListener listener, int position) {
        voteUpLayout.setOnClickListener(v -> vote(listener, v, 0, position));
        voteDownLayout.setOnClickListener(v -> vote(listener, v, 1, position));
    }

    private void vote(AdapterClickListener listener, View v, int action, int position) {
        // With no listener a tap does nothing, and the controls stay enabled.
        if (listener != null) {
            listener.onActionClick(v, action, position);
            // Disabled right after sending, so a quick second tap cannot send another vote before
            // the row is bound again.
            voteUpLayout.setEnabled(false);
            voteDownLayout.setEnabled(false);
        }
    }
}
