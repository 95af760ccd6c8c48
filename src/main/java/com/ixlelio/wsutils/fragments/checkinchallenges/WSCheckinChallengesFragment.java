/*
 * Shows a check-in challenge screen with two lists: badges, which are contents the user has
 * joined, and active challenges, which are contents whose end date is still in the future.
 * loadChallenges takes the challenge from the static mChallenge cache, which newInstance seeds
 * from DataStore, or fetches it through WSAPI2 and caches it. handleNewChallengeData then splits
 * the contents and fills each recycler view through a freshly built adapter. A tapped item is
 * resolved through its view tag to a holder, adapter and position, and opens a detail screen; a
 * RESULT_OK from that screen reloads the data. A broadcast receiver, active between onResume and
 * onPause, also reloads when the offline queue has been processed.
 */
package com.ixlelio.wsutils.fragments.checkinchallenges;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTButtonInvers;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.adapter.CheckinChallengesAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.objects.AlertMessage;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import androidx.collection.ArrayMap;

import challenges.CheckinChallenge;

public class WSCheckinChallengesFragment extends com.ixlelio.wsutils.base.WSBaseFragment {

    protected String mContentId;
    private GNTRecyclerView mBadgesRecyclerView;
    private GNTRecyclerView mChallengesRecyclerView;
    private View mView;
    private CheckinChallengesAdapter mBadgesAdapter;
    private CheckinChallengesAdapter mChallengesAdapter;
    /**
     * Static, so it is shared by every instance; while it is non-null, loadChallenges skips the
     * network and re-renders this object.
     */
    public static CheckinChallenge mChallenge;
    /**
     * Public and static, so it can be read without a fragment instance; handleNewChallengeData
     * replaces it with a new object on each render rather than changing the old one.
     */
    public static Contents activeContents = new Contents();

    /**
     * Launchers are created in field initializers so that registerForActivityResult runs during
     * construction, before the fragment is created, as androidx requires. The callback for this
     * one reads the result code and does nothing with it.
     */
    ActivityResultLauncher<Intent> mapOverviewLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            WSCheckinChallengesFragment::checkActivityResult);


    ActivityResultLauncher<Intent> termsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            WSCheckinChallengesFragment::onEmptyActivityResult);

    /**
     * One listener serves both adapters; onChallengeItemClick uses the view tag to tell which list
     * was tapped.
     */
    View.OnClickListener mCheckinChallengesClickListener = this::onChallengeItemClick;

    /**
     * Renders one challenge: it sets the header texts, shows the badges list and its heading only
     * when there are badges, rebuilds both adapters, and then shows the challenge's alert, if any.
     */
    private void handleNewChallengeData(CheckinChallenge challenge) {

        ArrayList<Content> contentlist = challenge.getContents().getContents();
        ArrayList<Content> activeContentsArray = new ArrayList<Content>();
        ArrayList<Object> badgeContentsArray = new ArrayList<Object>();

        // Challenges the user has joined become badges; challenges not yet ended stay active
        for (int i = 0; i < contentlist.size(); i++) {
            // The badge check runs before the date parse and is independent of it, so one content
            // can appear in both lists.
            if (contentlist.get(i).getUserChallenge() != null) {
                badgeContentsArray.add(contentlist.get(i));
            }
            try {
                // The pattern expects an ISO 8601 timestamp with a colon offset such as +02:00
                // (XXX). A missing or unparseable end date throws, and the content is then left
                // out of the active list only.
                Date enddate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()).parse(contentlist.get(i).getEnddate());
                if (enddate.after(new Date())) {
                    activeContentsArray.add(contentlist.get(i));
                }
            } catch (Exception e) {
            }

        }

        Contents newActiveContents = new Contents();

        newActiveContents.setContents(activeContentsArray);
        // activeContents is swapped for a new Contents object, so a reference taken earlier keeps
        // the old list.
        activeContents = newActiveContents;

        ((TextView) mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_title)).setText(challenge.getMainContent().getTitle());
        ((TextView) mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_subtitle)).setText(challenge.getMainContent().getSubtitle());

        TextView userChallenges = mView.findViewById(WsUtilsViewIds.checkinchallenges_userchallenges_title);

        // This decides whether the "user challenges" heading is shown; it is hidden together with
        // the badges list when no content has a user challenge.
        int visibility = View.VISIBLE;


        if (badgeContentsArray.size() > 0) {
            // Creates a new adapter each time, so badges from an earlier render are dropped rather
            // than added again.
            resetBadgesAdapter();
            mBadgesAdapter.addAll(badgeContentsArray);
            mBadgesRecyclerView.setVisibility(View.VISIBLE);
        } else {
            visibility = View.GONE;
            mBadgesRecyclerView.setVisibility(View.GONE);
        }
        userChallenges.setVisibility(visibility);

        resetChallengeAdapter();
        // A copy is passed, so the adapter gets a list distinct from the one inside
        // activeContents.
        mChallengesAdapter.addAll(new ArrayList<>(activeContentsArray));

        // Runs on every render, including re-renders of the cached challenge after a reload.
        showAlert(challenge.getAlertMessage());
    }

    private static void checkActivityResult(ActivityResult it) {
        it.getResultCode();
    }

    static void onEmptyActivityResult(ActivityResult it) {

    }

    /**
     * Reload is triggered only by RESULT_OK. Because mChallenge is usually already set by then,
     * this re-renders the cached challenge instead of fetching it again.
     */
    private void onDetailResultReload(ActivityResult it) {
        if (it.getResultCode() == Activity.RESULT_OK) loadChallenges();
    }

    /**
     * Static entry point that forwards to the private instance method for a given fragment.
     */
    public static void onDetailResultReload(WSCheckinChallengesFragment fragment, ActivityResult it) {
        fragment.onDetailResultReload(it);
    }

    /**
     * The view holder constructors set the tag. getBindingAdapterPosition returns -1 (NO_POSITION)
     * for a holder that is no longer bound, so such clicks are ignored.
     */
    public void onChallengeItemClick(View view) {

        int pos;
        FilterableAdapter adapter;
        if (view.getTag() instanceof ChallengesViewHolder) {

            pos = ((ChallengesViewHolder) view.getTag()).getBindingAdapterPosition();
            if (pos < 0) return;

            adapter = mChallengesAdapter;

        } else if (view.getTag() instanceof BadgesViewHolder) {

            pos = ((BadgesViewHolder) view.getTag()).getBindingAdapterPosition();
            if (pos < 0) return;

            adapter = mBadgesAdapter;

        } else return;

        // The position indexes into the adapter that belongs to the tapped holder's list.
        Content content = (Content) adapter.get(pos);

        // Goes through detailLauncher, so the detail screen's result comes back to
        // onDetailResultReload.
        WSFragmentActivity.launchCheckinChallengeDetail(detailLauncher, mActivity, content);
    }

    /**
     * Wired up only when a session is logged in; opens a fixed address in the in-app web view with
     * no further arguments.
     */
    public void onWebLinkClick(final View view) {

        String url = "https://affiliate.tourism-region.example/de/auth/challenges";

        WSFragmentActivity.launchWebView(mActivity, url,null,null);

    }

    public void onTermsButtonClick(final View view) {

        WSFragmentActivity.launchCheckinChallengeTerms(termsLauncher, mActivity);

    }


    public void onMapButtonClick(final View view) {

        WSFragmentActivity.launchCheckinChallengeMapOverview(mapOverviewLauncher, mActivity);

    }

    /**
     * Reloads on each broadcast; onResume registers it and onPause unregisters it.
     */
    private BroadcastReceiver mQueueProcessedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadChallenges();
        }
    };

    ActivityResultLauncher<Intent> detailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onDetailResultReload);

    /**
     * Uses the cached mChallenge when present; otherwise it requests the challenge for mContentId,
     * caches the result and renders it.
     */
    private void loadChallenges() {
        if (mChallenge == null) {
            ArrayMap<String, String> params = new ArrayMap<>();
            // The request has no extra parameters.
            WSAPI2.getCheckinChallenge(getContext(), mContentId, params, new VolleyCallback<CheckinChallenge>() {
                @Override
                public void onSuccess(CheckinChallenge result) {
                    Logger.debug("CheckinChallenge received");
                    // Caching the result first means later reloads, from the receiver or the
                    // detail screen, render this object without a request.
                    mChallenge = result;
                    handleNewChallengeData(result);
                }

                @Override
                public void onError(VolleyError error) {
                    // Errors are only logged, and the screen keeps whatever it showed before.
                    Logger.debug("CheckinChallenge error");
                }
            });
        } else {
            handleNewChallengeData(mChallenge);
        }
    }

    /**
     * Sets dataKey on the new instance and seeds the shared mChallenge from DataStore. If that
     * lookup yields null, the first loadChallenges fetches from the network.
     */
    public static WSCheckinChallengesFragment newInstance(String dataKey) {
        WSCheckinChallengesFragment r = new WSCheckinChallengesFragment();
        r.dataKey = dataKey;
        mChallenge = (CheckinChallenge) DataStore.getInstance().getData(r.dataKey);
        return r;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears and drops the old adapter, then attaches a new one built for the "wsbadgeitem" layout
     * key. The click listener is set before setAdapter. Any exception, for example while
     * mBadgesRecyclerView is still null, is swallowed.
     */
    private void resetBadgesAdapter() {

        try {
            if (mBadgesAdapter != null) {
                mBadgesAdapter.clear();
                mBadgesAdapter = null;
            }

            mBadgesAdapter = new CheckinChallengesAdapter(getContext(), mActivity, "wsbadgeitem");
            mBadgesAdapter.clickListener = mCheckinChallengesClickListener;
            mBadgesRecyclerView.setAdapter(mBadgesAdapter);


        }
        catch (Exception e) {
        }
    }

    /**
     * Same steps as resetBadgesAdapter, for the challenges list with the "wschallengeitem" layout
     * key.
     */
    private void resetChallengeAdapter() {

        try {
            if (mChallengesAdapter != null) {
                mChallengesAdapter.clear();
                mChallengesAdapter = null;
            }

            mChallengesAdapter = new CheckinChallengesAdapter(getContext(), mActivity, "wschallengeitem");
            mChallengesAdapter.clickListener = mCheckinChallengesClickListener;
            mChallengesRecyclerView.setAdapter(mChallengesAdapter);
        } catch (Exception e) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_checkinchallenges, container, false);

        try {

            mBadgesRecyclerView = mView.findViewById(WsUtilsViewIds.checkinchallenges_badges_recyclerview);
            // Each adapter is built only after its recycler view is found, since the reset methods
            // attach to that view.
            resetBadgesAdapter();

            mChallengesRecyclerView = mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_recyclerview);
            resetChallengeAdapter();

            DefaultSettings settings = DefaultSettings.getInstance();

            TextView title = mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_title);
            ThemeColorUtils.setFontType(title, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
            ThemeColorUtils.setTextSize(title, 32.0f, mActivity);

            TextView wallet = mView.findViewById(WsUtilsViewIds.checkinchallenges_userchallenges_title);
            ThemeColorUtils.setFontType(wallet, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
            ThemeColorUtils.setTextSize(wallet, 32.0f, mActivity);

            // Apply primary color
            if (settings != null) {
                title.setTextColor(settings.getSettings().getStyle().getColors().getPrimary_color());
                wallet.setTextColor(settings.getSettings().getStyle().getColors().getPrimary_color());
            }

            TextView subtitle = mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_subtitle);
            ThemeColorUtils.setTextSize(subtitle, 16.0f, mActivity);

            GNTButtonInvers moreButton = mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_more_button);

            // The more button needs a session instance that reports a login; in every other case
            // it is hidden and has no listener.
            if (WsSession.getInstance() != null && WsSession.getInstance().isLoggedIn()) {

                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(this::onWebLinkClick);
            }
            else {
                moreButton.setVisibility(View.GONE);
            }


            GNTButtonInvers termsButton = mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_terms_button);
            termsButton.setOnClickListener(this::onTermsButtonClick);

            GNTButtonInvers mapButton = mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_map_button);
            mapButton.setOnClickListener(this::onMapButtonClick);



        } catch (Exception e) {
        }

        // Called outside the try block, so data still loads if a styling step throws; mView is
        // already set, which handleNewChallengeData needs.
        loadChallenges();

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairing this with register in onResume limits broadcast reloads to the time the fragment
        // is resumed.
        unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        register();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void register(){
        try {
            IntentFilter queueProcessedFilter = new IntentFilter("WSOFFLINEQUEUEPROCESSED");
            mActivity.registerReceiver(mQueueProcessedReceiver, queueProcessedFilter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregister(){
        try {
            mActivity.unregisterReceiver(mQueueProcessedReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A dialog appears only when both the message and its text are non-null; both buttons just
     * dismiss it.
     */
    private void showAlert(AlertMessage alertMessage) {
        if (alertMessage != null && alertMessage.getText() != null) {
            DialogUtils.createOKDialog(mActivity, alertMessage.getText(), new ConfirmDialogListener() {
                @Override
                public void onPositiveClick(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(AlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }


    /** VIEWHOLDERs **/

    public static class ChallengesViewHolder extends BaseViewHolder {
        TextView mTitleLabel;
        ImageView mChallengeIcon;

        /**
         * Tags the item view with this holder so onChallengeItemClick can find its position and
         * list. Title styling is applied once here, not on each bind.
         */
        public ChallengesViewHolder(View view) {
            super(view);

            view.setTag(this);
            mTitleLabel = view.findViewById(WsUtilsViewIds.checkinchallege_item_title);
            ThemeColorUtils.setTextSize(mTitleLabel, 18.0f, view.getContext());
            ThemeColorUtils.setFontType(mTitleLabel, GNTTextView.FONT_TYPE_BOLD, null);

            mChallengeIcon = view.findViewById(WsUtilsViewIds.checkinchallege_item_image);
        }

        @Override
        public void onBindViewHolder(Object item, int position) {
            Content content = (Content) item;

            mTitleLabel.setText(content.getTitle());

            try {
                // Exceptions from Picasso while starting the load are swallowed, so the title
                // still binds.
                Picasso.get().load(content.getIcon()).into(mChallengeIcon, null);
            } catch (Exception e) {
            }

            Logger.debug("onBindViewHolder BadgesViewHolder");
        }

        @Override
        public void onViewRecycled() {
        }
    }

    public static class BadgesViewHolder extends BaseViewHolder{
        ImageView mChallengeIcon;

        /**
         * Tags the view with this holder for onChallengeItemClick; badges show only an icon.
         */
        public BadgesViewHolder(View view) {
            super(view);

            view.setTag(this);
            mChallengeIcon = view.findViewById(WsUtilsViewIds.checkinchallenge_badgeitem_image);

        }

        @Override
        public void onBindViewHolder(Object item, int position) {
            Content content = (Content) item;

            try {
                Picasso.get().load(content.getIcon()).into(mChallengeIcon, null);
            } catch (Exception e) {
            }

            // Challenge not completed
            if (content.getUserChallenge().getCompleted() == false) {
                // getUserChallenge() is non-null here because handleNewChallengeData adds only
                // such contents to the badges list. An alpha of 75 out of 255 (about 29% opacity)
                // dims incomplete badges. The else branch restores 255 because recycled holders
                // may still carry the dimmed value.
                mChallengeIcon.setImageAlpha(75);
            } else {
                mChallengeIcon.setImageAlpha(255);
            }

        }

        @Override
        public void onViewRecycled() {
        }
    }


    /**
     * Single-method callback for signalling that work has finished.
     */
    public interface Callback {
        void onFinish();
    }

    /**
     * No-op implementation: calling onFinish on it has no effect.
     */
    private Callback serverDataMayChangedCallback = new Callback() {
        @Override
        public void onFinish() {

        }
    };
}
