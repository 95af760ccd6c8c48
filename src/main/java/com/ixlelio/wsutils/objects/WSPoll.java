/*
 * Models a poll whose question and answers come from a Content tree. setAnswers rebuilds the
 * answer list from the content's subcontent and then computes percentages, so
 * sortAnswersByPercentageResult only gives a useful order after that. Status is worked out on each
 * call from the content's start and end date strings, and shouldShowResults combines it with the
 * content's settings.
 */
package com.ixlelio.wsutils.objects;

import com.ixlelio.wsutils.adapter.DispatchingConsumer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class WSPoll {
    /**
     * Status codes returned by getPollStatus.
     */
    public static final int POLL_STATUS_ENDED = 1;
    static final int POLL_STATUS_RUNNING = 2;
    public static final int POLL_STATUS_NOTSTARTED = 3;
    boolean anonymouseAnswersAllowed = false;
    boolean multipleAnswersAllowed = false;
    public ArrayList<WSPollAnswer> answers = new ArrayList<>();
    private Content content;

    public WSPoll(Content mContent) {
        content = mContent;
    }

    public static void addAnswer(WSPoll poll, Content mContent) {
        poll.addAnswer(mContent);
    }

    private void addAnswer(Content mContent) {
        WSPollAnswer answer = new WSPollAnswer(mContent);
        answers.add(answer);

    }

    public void calcPercentageResult() {
        long voteSum = 0;
        for (WSPollAnswer answer : answers) {
            voteSum = voteSum + answer.getContent().getInteractionValue();
        }
        // With a zero sum, including no answers, percentages stay as they are, which is 0 for
        // answers freshly built by setAnswers.
        if (voteSum > 0) {
            for (WSPollAnswer answer : answers) {
                // Each share is rounded to one decimal: values 1 and 2 sum to 3, giving 333.3 and
                // 666.7 tenths, rounded to 33.3 and 66.7, so totals need not be exactly 100.
                answer.setPercentageResult(Math.round((100d / voteSum) * answer.getContent().getInteractionValue() * 10) / 10d);
            }
        }

    }

    public Content getContent() {
        return content;
    }

    public int getPollStatus() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
        try {
            // An empty date means the poll counts as running. A null date throws inside the try,
            // and so does an unparseable one, so both count as ended.
            if (getContent().getStartdate().equals("") || getContent().getEnddate().equals(""))
                return POLL_STATUS_RUNNING;

            Date now = new Date();
            Date starttime = sdf.parse(getContent().getStartdate());
            Date endtime = sdf.parse(getContent().getEnddate());

            // End is checked first, so a poll past its end counts as ended even if its start lies
            // ahead. A time exactly equal to the end still counts as running.
            if (now.after(endtime)) {
                return POLL_STATUS_ENDED;
            } else if (starttime.after(now)) {
                return POLL_STATUS_NOTSTARTED;
            } else {
                return POLL_STATUS_RUNNING;
            }
        } catch (Exception e) {
            return POLL_STATUS_ENDED;
        }
    }

    public void setAnswers() {
        // A new list is made so repeated calls don't duplicate answers.
        answers = new ArrayList<>();
        getContent().getSubcontent().forEach(new DispatchingConsumer(this, 1));
        calcPercentageResult();
    }


    public void setContent(Content content) {
        this.content = content;
    }

    public boolean shouldShowResults(boolean setByUser) {
        if (setByUser && getContent().getSettings().showResultAfterVote()) {
            return true;
        } else return getPollStatus() == WSPoll.POLL_STATUS_ENDED && getContent().getSettings().showResultAfterPollEnded();
    }

    public void sortAnswersByPercentageResult() {
        // The sort is stable and descending, so equal percentages keep their list order.
        Collections.sort(answers, Comparator.comparingDouble(WSPollAnswer::getPercentageResult).reversed());
    }
}
