/*
 * Shows the answers of one poll as rows and turns taps into vote values stored on each answer,
 * where 0 means unselected. setPoll loads the answers into the adapter list. The static methods
 * give code outside the instance access to the poll and to both tap handlers. Standard polls store
 * 1 for each chosen answer, while prioritization polls store ranks that count down from the
 * maximum choice count. Once setAllreadyVoted supplies a non-empty map, taps no longer change
 * anything.
 */
package com.ixlelio.wsutils.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.adapter.viewholder.PollAnswerViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.PollViewHolder;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.WSPoll;
import com.ixlelio.wsutils.objects.WSPollAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PollAdapter extends FilterableAdapter {
    public static final int POLL_VIEWHOLDER_TYPE_MULTIPLE_CHOICE = 1;
    public static final int POLL_VIEWHOLDER_TYPE_PRIORITIZE = 3;
    public static final int POLL_VIEWHOLDER_TYPE_MULTIPLE_CHOICE_RESULT = 2;
    private static final String TAG = "com.ixlelio.wsutils.adapter.t0";

    /**
     * Created once with this adapter and passed to every PollViewHolder.
     */
    private final PollItemListener mItemClickListener;

    private WSPoll poll;

    private BaseWSActivity mActivity;
    private boolean mHasTopMargin = true;
    private int mTopMargin;
    /**
     * Keyed by answer content id. While the map is empty, taps may change selections; a non-empty
     * map makes both tap handlers return at once.
     */
    private HashMap<String, Integer> storedUserVotes = new HashMap<>();

    /**
     * The default 1 equals POLL_VIEWHOLDER_TYPE_MULTIPLE_CHOICE, and the constructor overwrites
     * it.
     */
    private int mViewType = 1;

    public PollAdapter (BaseWSActivity activity, int viewType, boolean hasTopMargin){
        this.mItemClickListener = new PollItemClickHandler(this);
        this.mActivity = activity;
        this.mViewType = viewType;
        this.mHasTopMargin = hasTopMargin;
    }

    // Static access to the poll and the click handlers for the item click listener
    public static WSPoll getPoll(PollAdapter adapter) {
        return adapter.poll;
    }

    public static void onPriorizationItemClicked(PollAdapter adapter, int position) {
        adapter.priorizationPollItemClicked(position);
    }

    public static void onStandardItemClicked(PollAdapter adapter, int position) {
        adapter.standardPollItemClicked(position);
    }

    /**
     * Every position reports the single type fixed at construction, so one adapter never mixes
     * result rows with selectable rows.
     */
    @Override
    public int getItemViewType (int position){
        return this.mViewType;
    }

    @Override
    public recycler.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Unrecognised types fall back to multiple choice. Both selectable types share one layout
        // and differ only in the type code given to PollViewHolder, which also receives whatever
        // poll is held when the holder is created.
        switch (viewType) {
            case POLL_VIEWHOLDER_TYPE_MULTIPLE_CHOICE_RESULT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_poll_standard_result_item, parent, false);
                return new PollAnswerViewHolder(v,
                        mActivity,
                        mHasTopMargin,
                        mTopMargin);

            case POLL_VIEWHOLDER_TYPE_PRIORITIZE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_poll_standard_item, parent, false);
                return new PollViewHolder(POLL_VIEWHOLDER_TYPE_PRIORITIZE,
                        poll,
                        v,
                        mActivity,
                        mHasTopMargin,
                        mTopMargin,
                        mItemClickListener);

            case POLL_VIEWHOLDER_TYPE_MULTIPLE_CHOICE:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_poll_standard_item, parent, false);
                return new PollViewHolder(POLL_VIEWHOLDER_TYPE_MULTIPLE_CHOICE,
                        poll,
                        v,
                        mActivity,
                        mHasTopMargin,
                        mTopMargin,
                        mItemClickListener);
        }
    }

    /**
     * Ranks count down from maxChoices as answers are picked, and only the lowest rank can be
     * removed. With maxChoices 3, the first tap gives 3 (highest is still 0), the next gives 2 and
     * the next gives 1. A fourth pick is refused by the count check. Tapping the answer ranked 2
     * is refused while a 1 exists, and tapping the one ranked 1 clears it, which makes 2 the
     * lowest again.
     */
    private void priorizationPollItemClicked (final int position){

        // A non-empty stored-vote map means the votes are already fixed, so the tap is ignored
        // without feedback; the standard handler below does the same.
        if(this.storedUserVotes.isEmpty()) {
            WSPollAnswer wsPollAnswer = (WSPollAnswer) this.get(position);

            int maxChoises = this.poll.getContent().getSettings().getPollmaxchoices();
            int highestPriority = this.getHightestPriorizationValue();
            int lowestPriority = this.getLowestPiriorizationValue();

            if(wsPollAnswer.getUserPollValue() == lowestPriority) {
                wsPollAnswer.setUserPollValue(0);
            } else if(wsPollAnswer.getUserPollValue() > 0 && wsPollAnswer.getUserPollValue() > lowestPriority){
                // Reached for a ranked answer above the lowest rank, so ranks are only released in
                // the reverse order they were given.
                Resources res = mActivity.getResources();
                ToastUtils.showToast(mActivity,res.getString(StringResources.poll_deselect_lowest_priority), Toast.LENGTH_LONG);
                return;
            } else if (this.getNumberOfSelectedAnswers() < maxChoises) {
                // Select or switch poll items
                wsPollAnswer.setUserPollValue(highestPriority != 0 ? lowestPriority - 1 : maxChoises);
            } else{
                Resources res = mActivity.getResources();
                ToastUtils.showToast(mActivity,res.getString(StringResources.poll_maximum_entries_allowed, this.poll.getContent().getSettings().getPollmaxchoices()), Toast.LENGTH_LONG);
                return;
            }

            // Every accepted branch ends here to write the answer back at its position, while
            // refusals return early.
            this.set(position, wsPollAnswer, true);
        }
    }

    /**
     * Tapping a selected answer clears it. Otherwise a single-choice poll (maxChoices 0 or 1)
     * moves the selection to this answer, and a multi-choice poll adds it only while fewer than
     * maxChoices answers are selected.
     */
    private void standardPollItemClicked (final int position){

        if(this.storedUserVotes.isEmpty()) {
            WSPollAnswer wsPollAnswer = (WSPollAnswer) this.get(position);

            if(wsPollAnswer.getUserPollValue() > 0) {
                // Remove selection
                wsPollAnswer.setUserPollValue(0);
            } else {
                int maxChoices = this.poll.getContent().getSettings().getPollmaxchoices();

                // Single choice: clear all other selections
                if (maxChoices <= 1) {
                    // Resets every row, then marks the tapped answer and refreshes the whole list.
                    // It returns before the single-row write-back at the end.
                    ArrayList<Object> items = this.getAll();
                    WSPollAnswer entry;
                    for (int i = 0; i < items.size(); i++) {
                        entry = (WSPollAnswer) items.get(i);
                        entry.setUserPollValue(0);
                        this.set(i, entry, false);
                    }

                    // Select poll answer
                    wsPollAnswer.setUserPollValue(1);
                    this.notifyDataSetChanged();
                    return;

                } else if (this.getNumberOfSelectedAnswers() < maxChoices) {
                    // Select poll answer
                    wsPollAnswer.setUserPollValue(1);
                } else {
                    Resources res = mActivity.getResources();
                    ToastUtils.showToast(mActivity,res.getString(StringResources.poll_maximum_entries_allowed, this.poll.getContent().getSettings().getPollmaxchoices()), Toast.LENGTH_LONG);
                    return;
                }
            }

            this.set(position, wsPollAnswer, true);
        }
    }

    @Override
    public ArrayList<Object> filterData(String term) {

        // Case-insensitive substring match on each answer's title or subtitle across the full
        // mObjects list. The term must not be null, because toLowerCase is called on it.
        ArrayList<Object> items = this.mObjects;
        ArrayList<Object> results = new ArrayList<>(items.size());
        term = term.toLowerCase();

        WSPollAnswer item;
        for (int i = 0; i < items.size(); i++) {
            item = (WSPollAnswer) items.get(i);
            if (item.getContent().getTitle().toLowerCase().contains(term) || item.getContent().getSubtitle().toLowerCase().contains(term)) {
                results.add(item);
            }
        }

        return results;
    }

    /**
     * Starts at maxChoices, so with no ranked answer the result equals maxChoices. It scans
     * poll.answers rather than the adapter list, and uses AtomicInteger only as a mutable holder
     * the lambda can update.
     */
    private int getLowestPiriorizationValue() {
        AtomicInteger lowestPriority = new AtomicInteger(this.poll.getContent().getSettings().getPollmaxchoices());
        this.poll.answers.forEach(item -> PollAdapter.updateLowestPriorization(lowestPriority, item));
        return lowestPriority.get();
    }

    /**
     * Counts the rows in the adapter list whose value is above 0.
     */
    public int getNumberOfSelectedAnswers(){
        int selectCount = 0;
        ArrayList<Object> items = this.getAll();
        for (int i = 0; i < items.size(); i++){
            WSPollAnswer entry = (WSPollAnswer) items.get(i);
            if(entry.getUserPollValue() > 0){
                selectCount++;
            }
        }
        return selectCount;
    }

    /**
     * Needs setPoll to have run first, since it reads poll.answers. Answers whose content id is
     * absent from the map keep their current value. The map itself is stored in the field and, if
     * non-empty, stops both tap handlers.
     */
    public void setAllreadyVoted(HashMap<String, Integer> values)
    {
        this.storedUserVotes = values;
        this.poll.answers.forEach((item) -> {
            if (values.containsKey(item.getContent().getId())) {
                item.setUserPollValue(values.get(item.getContent().getId()));
            }
        });
    }

    /**
     * Replaces the rows with the new poll's answers in their list order and refreshes the whole
     * list. Holders created earlier keep the poll they were given.
     */
    public void setPoll (WSPoll poll){
        this.clear();
        this.poll = poll;
        this.poll.answers.forEach((item) -> {
            this.add(item);
        });
        this.notifyDataSetChanged();
    }

    /**
     * Lowers the holder to the item's value only when that value is positive and below the current
     * one, so unselected answers (0) never count.
     */
    static void updateLowestPriorization(final AtomicInteger lowestPriority, final WSPollAnswer item) {

        int priorization = item.getUserPollValue();
        if(priorization > 0 && priorization < lowestPriority.get()) {
            lowestPriority.set(priorization);
        }
    }

    /**
     * Largest value across poll.answers, or 0 when nothing is selected; the rank choice in
     * priorizationPollItemClicked relies on that 0.
     */
    private int getHightestPriorizationValue() {
        AtomicInteger priority = new AtomicInteger();
        this.poll.answers.forEach((item) -> {
            if(item.getUserPollValue() > priority.get()) {
                priority.set(item.getUserPollValue());
            }
        });

        return priority.get();
    }
}
