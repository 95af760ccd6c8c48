/*
 * Shows one poll loaded from the server and lets a signed-in user submit a value for each answer.
 * onCreateView binds the views, then getContent fetches the content, builds a WSPoll, asks the
 * server for this user's stored values on its answers, updates the status text and button through
 * setPollStatus, and picks a PollAdapter mode. The submit button goes through a quick login before
 * storeAnswers posts the values. A disabled button, declined terms, login or post errors, and an
 * empty vote each set result 1 and finish the host activity. The votingEnabled and allreadyVoted
 * flags are shared by these steps and only reflect the server once the vote lookup has returned.
 */
package com.ixlelio.wsutils.fragments.polls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.adapter.PollAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.login.LoginCallback;
import com.ixlelio.wsutils.login.GoogleLoginHelper;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.WSPoll;
import com.ixlelio.wsutils.objects.WSPollAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.collection.ArrayMap;

public class WSStandardPollFragment extends WSBaseFragment {

    /**
     * The root is inflated only once and then reused by later onCreateView calls.
     */
    private View mView;
    private GoogleLoginHelper mLogin;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mStatusTextView;
    private RecyclerView mRecyclerView;
    private Button mSubmitButton;
    /**
     * Set directly by newInstance, or parsed back from the "content" argument in onCreate after
     * recreation; its id drives getContent.
     */
    private Content mContent;
    /**
     * Stays null until the vote lookup succeeds; storeAnswers treats null as nothing to submit.
     */
    private PollAdapter mContentAdapter;
    private WSPoll poll;
    /**
     * Starts true, so a click before the status is known still goes to login; setPollStatus
     * overwrites it.
     */
    private boolean votingEnabled = true;
    /**
     * True once the server returned at least one stored value for this poll's answers.
     */
    private boolean allreadyVoted = false;

    /**
     * All four scheme branches apply the accent color, so the button gets it whichever scheme is
     * set; any exception along the settings chain is printed and the button keeps its layout
     * background.
     */
    private void applyColorScheme() {
        DefaultSettings settings = DefaultSettings.getInstance();
        try {
            ColorScheme colorScheme = settings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors colors = settings.getSettings().getStyle().getColors();
            if (colorScheme.equals(ColorScheme.WHITE)) {
                mSubmitButton.setBackgroundColor(colors.getAccent_color());
            } else if (colorScheme.equals(ColorScheme.BLACK)) {
                mSubmitButton.setBackgroundColor(colors.getAccent_color());
            } else if (colorScheme.equals(ColorScheme.DARK)) {
                mSubmitButton.setBackgroundColor(colors.getAccent_color());
            } else {
                mSubmitButton.setBackgroundColor(colors.getAccent_color());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getContent() {
        // No request is made for a null content or an empty id, and errors from the content
        // request are ignored, leaving no adapter.
        if (mContent != null && !mContent.getId().equals("")) {
            ArrayMap params = new ArrayMap();
            WSAPI2.getContent2(getContext(), mContent.getId(), params, Content.class, new VolleyCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The Object overload casts and hands off to the typed onSuccess below.
                    onSuccess((Content) result);
                }

                @Override
                public void onError(VolleyError error) {
                }

                public void onSuccess(Content result) {
                    poll = new WSPoll(result);
                    ArrayList<String> ids = new ArrayList<>();
                    // setAnswers must run before answers is read; ids keep the answer order.
                    poll.setAnswers();
                    poll.answers.forEach(answer -> ids.add(answer.getContent().getId()));
                    // This sort uses allreadyVoted from earlier state: false on first load, and
                    // the previous lookup's value on a reload after submitting.
                    if (shouldShowResults()) {
                        poll.sortAnswersByPercentageResult();
                    }
                    // A poll with no answers never gets a status, an adapter or a vote lookup.
                    if (ids.size() > 0) {
                        WSAPI2.getUserPollValues(getContext(), "pollvote", ids, new VolleyCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                onSuccess((HashMap<String, Integer>) result);
                            }

                            public void onSuccess(HashMap<String, Integer> result) {
                                // Any entry at all counts as a vote; an empty map means none.
                                allreadyVoted = result.size() > 0;
                                // Must follow the flag update, since setPollStatus's last check
                                // switches the button to close for a voter.
                                setPollStatus();
                                // Read once for the adapter choice; e.g. an ended poll (1) set to
                                // show results after ending gets mode 2 even for a non-voter, and
                                // a prioritization poll only gets mode 3 when neither results
                                // branch applies.
                                int pollStatus = poll.getPollStatus();
                                if (shouldShowResults()) {
                                    poll.sortAnswersByPercentageResult();
                                }
                                // adapter mode: 2 shows results, 3 prioritization, 1 simple voting
                                if (allreadyVoted && poll.getContent().getSettings().showResultAfterVote()) {
                                    mContentAdapter = new PollAdapter(mActivity, 2, false);
                                } else if (pollStatus == 1 &&  poll.getContent().getSettings().showResultAfterPollEnded()){
                                    mContentAdapter = new PollAdapter(mActivity, 2, false);
                                } else if (poll.getContent().getSettings().getPollType().equals("prioritization")){
                                    mContentAdapter = new PollAdapter(mActivity, 3, false);
                                } else {
                                    mContentAdapter = new PollAdapter(mActivity, 1, false);
                                }
                                // A new adapter replaces any earlier one, which is how a reload
                                // after voting switches to results; the poll and the stored values
                                // are handed over after attaching.
                                mRecyclerView.setAdapter(mContentAdapter);
                                mContentAdapter.setPoll(poll);
                                mContentAdapter.setAllreadyVoted(result);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                // A failed lookup only logs, so with no adapter a submit just
                                // finishes the activity.
                                Logger.debug("poll error");
                            }

                        });

                    }
                }
            });
        }
    }

    /**
     * sendCallback is not used; the content is also kept in the arguments, so it is restored if
     * the system recreates the fragment.
     */
    public static WSStandardPollFragment newInstance(Content content, boolean sendCallback) {
        WSStandardPollFragment f = new WSStandardPollFragment();
        f.mContent = content;
        // A copy in the arguments outlives recreation through the empty constructor.
        Bundle args = new Bundle();
        // The key "content" must match the one onCreate reads back.
        args.putString("content", new Gson().toJson(content));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created here so onSubmitClick can use it for the quick login.
        mLogin = new GoogleLoginHelper(this);
        super.onCreate(savedInstanceState);
        // Only needed when the field was not set by newInstance, as on system recreation.
        if (mContent == null && getArguments() != null) {
            mContent = new Gson().fromJson(getArguments().getString("content"), Content.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_standardpoll, container, false);
        }
        mTitleTextView = mView.findViewById(WsUtilsViewIds.pollTitleTextView);
        mDescriptionTextView = mView.findViewById(WsUtilsViewIds.pollDescriptionTextView);
        mStatusTextView = mView.findViewById(WsUtilsViewIds.pollStatusTextView);
        mRecyclerView = mView.findViewById(WsUtilsViewIds.poll_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mSubmitButton = mView.findViewById(WsUtilsViewIds.pollSubmitButton);
        mSubmitButton.setOnClickListener(v -> onSubmitClick(v));
        ThemeColorUtils.setFontType(mTitleTextView, GNTTextView.FONT_TYPE_BOLD, null);
        ThemeColorUtils.setTextSize(mTitleTextView, 26.0F, mActivity);
        ThemeColorUtils.setFontType(mDescriptionTextView, GNTTextView.FONT_TYPE_REGULAR, null);
        ThemeColorUtils.setTextSize(mDescriptionTextView, 18.0F, mActivity);
        ThemeColorUtils.setFontType(mStatusTextView, GNTTextView.FONT_TYPE_BOLD, null);
        ThemeColorUtils.setTextSize(mStatusTextView, 15.0F, mActivity);
        // Title and description come from the passed content at once and are not refreshed from
        // the fetched result.
        if (mContent != null) {
            mTitleTextView.setText(mContent.getTitle());
            mDescriptionTextView.setText(mContent.getContent());
        }
        // getContent is asynchronous; the color scheme is applied without waiting for it.
        getContent();
        applyColorScheme();
        return mView;
    }

    public void onSubmitClick(View v) {
        // A successful login leads to storeAnswers; a login error or declined terms closes with
        // result 1.
        if (votingEnabled) {
            mLogin.quickLogin(true, new LoginCallback() {
                @Override
                public void onSuccess() {
                    storeAnswers();
                }

                @Override
                public void onError(VolleyError error) {
                    mActivity.setResult(1);
                    mActivity.finish();
                }

                @Override
                public void onTermsDeclined() {
                    mActivity.setResult(1);
                    mActivity.finish();
                }
            });

        } else {
            // setPollStatus labels the button "close" whenever it turns voting off, so closing is
            // the expected action here.
            mActivity.setResult(1);
            mActivity.finish();
        }
    }


    /**
     * Empty start or end dates mean no schedule and voting stays open; otherwise status 1 or 3
     * shows a message and turns voting off, and any other status leaves it open.
     */
    private void setPollStatus() {
        try {
            // poll status: 1 = ended, 3 = not started yet
            int pollStatus = poll.getPollStatus();
            if (poll.getContent().getStartdate().equals("") || poll.getContent().getEnddate().equals("")) {
                mStatusTextView.setText("");
                mStatusTextView.setVisibility(View.GONE);
                mSubmitButton.setText(StringResources.poll_submit);
                votingEnabled = true;
            } else {
                if (pollStatus == 1) {
                    mStatusTextView.setText(StringResources.poll_allready_ended);
                    mStatusTextView.setVisibility(View.VISIBLE);
                    mSubmitButton.setText(StringResources.poll_close);
                    votingEnabled = false;
                } else if (pollStatus == 3) {
                    mStatusTextView.setText(StringResources.poll_allready_not_started);
                    mStatusTextView.setVisibility(View.VISIBLE);
                    mSubmitButton.setText(StringResources.poll_close);
                    votingEnabled = false;
                } else {
                    mStatusTextView.setText("");
                    mStatusTextView.setVisibility(View.GONE);
                    mSubmitButton.setText(StringResources.poll_submit);
                    votingEnabled = true;
                }
            }
            // Example: an ended poll (1) the user voted on keeps the ended message, while an open
            // poll with a stored vote shows the already-voted text and a close button.
            if (pollStatus != 1 && allreadyVoted ){
                mStatusTextView.setText(StringResources.poll_allready_voted);
                mStatusTextView.setVisibility(View.VISIBLE);
                mSubmitButton.setText(StringResources.poll_close);
                votingEnabled = false;
            }
        } catch (Exception ex) {
            // Any exception, such as a null date, falls back to the open-voting state.
            mStatusTextView.setText("");
            mStatusTextView.setVisibility(View.GONE);
            mSubmitButton.setText(StringResources.poll_submit);
            votingEnabled = true;
        }
    }

    private boolean shouldShowResults() {
        // The decision rests with WSPoll, given the current allreadyVoted flag.
        return poll.shouldShowResults(allreadyVoted);
    }

    private void storeAnswers() {
        // No adapter means the vote lookup never completed, so there is nothing to post.
        if (mContentAdapter == null) {
            mActivity.setResult(1);
            mActivity.finish();
            return;
        }
        ArrayList<WSPollAnswer> answers = (ArrayList) mContentAdapter.getAll();
        HashMap<String, Integer> mapping = new HashMap<>();
        // Atomic holder because the lambda cannot assign a local boolean.
        AtomicBoolean voted = new AtomicBoolean(false);
        answers.forEach(answer -> {
            // Every answer is sent, zeros included; e.g. values 0, 2, 0 set voted and post all
            // three entries.
            mapping.put(answer.getContent().getId(), answer.getUserPollValue());
            if (answer.getUserPollValue() > 0) {
                voted.set(true);
            }
        });
        if (voted.get()) {
            // With an empty poll id nothing is posted and the activity stays open.
            if (!poll.getContent().getId().equals("")) {
                WSAPI2.postUserPollValues(getContext(), "pollvote", "content", poll.getContent().getId(), mapping, new VolleyCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onSuccess((HashMap<String, Integer>) result);
                    }

                    public void onSuccess(HashMap<String, Integer> result) {
                        // Reloading rebuilds the adapter; the new lookup then finds the vote, sets
                        // allreadyVoted and picks results mode 2.
                        if (poll.getContent().getSettings().showResultAfterVote()) {
                            getContent();
                        } else {
                            mActivity.setResult(1);
                            mActivity.finish();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        mActivity.setResult(1);
                        mActivity.finish();
                    }
                });
            }
        } else {
            // No positive value was chosen, so the activity closes without posting.
            mActivity.setResult(1);
            mActivity.finish();
        }
    }

}
