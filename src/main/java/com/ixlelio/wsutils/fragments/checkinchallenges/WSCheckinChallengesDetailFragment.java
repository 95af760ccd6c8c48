/*
 * Shows one check-in challenge entry: a styled title, an HTML body, a short date range and a
 * recycler list of its sub-contents, each row with a check-in button, a more button and a checked
 * icon. The entry is found by id in the challenge held statically by WSCheckinChallengesFragment,
 * first in newInstance and again in onCreateView when the fragment was rebuilt from its arguments
 * alone. Static methods that take the fragment forward to the private handlers, and the launchers
 * and listeners are built in the constructor with this fragment. A check-in needs location
 * permission first, then an active session, and then launches a data screen through mapLauncher.
 * An OK result from that screen or the map overview finishes the host activity with that result
 * code.
 */
package com.ixlelio.wsutils.fragments.checkinchallenges;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import challenges.CheckinChallenge;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.location.ListenerForwarder;
import com.ixlelio.gntutils.location.LocationService;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.gntutils.widgets.GNTButtonInvers;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.base.WSClickListener;
import com.ixlelio.wsutils.base.MultiClickListener;
import com.ixlelio.wsutils.fragments.CheckinChallengesDetailCallback;
import com.ixlelio.wsutils.ClickDispatcher;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.DetailClickDispatcher;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;
import com.ixlelio.wsutils.session.WsSession;

import androidx.activity.result.contract.ActivityResultContracts;

import permissions.PermissionHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WSCheckinChallengesDetailFragment extends WSBaseFragment {

    /**
     * Created in onCreateView only when permission 12 is granted and no tracker exists yet;
     * onDestroy and onDetach stop it and set it back to null.
     */
    private com.ixlelio.gntutils.location.LocationTracker gps;
    public com.ixlelio.wsutils.adapter.CheckinChallengeDetailAdapter mCheckinsAdapter;
    /**
     * Null when WSCheckinChallengesFragment.mChallenge was null at lookup; the view holder then
     * treats every row as not yet checked in.
     */
    private CheckinChallenge mCheckinChallenge;
    /**
     * Parent entry whose getSubcontent list backs the recycler, so adapter positions read from
     * view holders index straight into that list.
     */
    private Content mContent;
    private GNTRecyclerView mCheckinsRecyclerView;
    private View.OnClickListener mCheckinChallengesCheckinClickListener;
    private View.OnClickListener mCheckinChallengesCheckinMoreClickListener;
    ActivityResultLauncher mapLauncher;
    /**
     * Registered in a field initializer, so it runs during construction, before the fragment is
     * created, as registerForActivityResult requires.
     */
    ActivityResultLauncher mapOverviewLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ListenerForwarder(this));

    private ActivityResultLauncher mPermissionResult;
    private View mView;

    /**
     * Each row's holder sets itself as the tag of the item view and of both buttons, so click
     * handlers can recover the binding position from view.getTag().
     */
    public static class CheckinsViewHolder extends recycler.BaseViewHolder {
        private CheckinChallenge mCheckinChallenge;
        ImageView mChallengeIcon;
        TextView mTitleLabel;

        public CheckinsViewHolder(View itemView, CheckinChallenge checkinChallenge) {
            super(itemView);
            this.mCheckinChallenge = checkinChallenge;
            itemView.setTag(this);
            this.mTitleLabel = itemView.findViewById(WsUtilsViewIds.checkinchallege_checkin_item_title);
        }

        @Override
        public void onBindViewHolder(Object item, int position) {
            Content content = (Content) item;
            this.mTitleLabel.setText(content.getTitle());
            ThemeColorUtils.setFontType(this.mTitleLabel, GNTTextView.FONT_TYPE_BOLD, null);
            ThemeColorUtils.setTextSize(this.mTitleLabel, 18.0f, this.itemView.getContext());
            ImageView checkedIcon = this.itemView.findViewById(WsUtilsViewIds.checkinchallege_checkin_item_ok);
            GNTButton checkinButton = this.itemView.findViewById(WsUtilsViewIds.checkinchallege_checkin_item_button);
            checkinButton.setTag(this);
            GNTButtonInvers moreButton = this.itemView.findViewById(WsUtilsViewIds.checkinchallege_checkin_more_button);
            moreButton.setTag(this);
            // The more button appears only when the row's content carries a "website" URL.
            if (content.getUrl("website") != null) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            // These are the parent's dates, because onCreateView copies them onto every
            // sub-content before the rows are added.
            Date startDate = util.date.TimeUtils.getDate(content.getStartdate());
            Date endDate = util.date.TimeUtils.getDate(content.getEnddate());
            Date now = new Date();
            // A row whose id is in the user's check-ins shows the checked icon. Otherwise the
            // button appears only while now lies strictly between start and end: with a start of 1
            // May and an end of 9 May, 5 May shows it, and a now exactly equal to the start hides
            // it, because after() is false.
            if (this.mCheckinChallenge == null || !this.mCheckinChallenge.getUserCheckins().getContentIds().contains(content.getId())) {
                if (now.after(startDate) && now.before(endDate)) {
                    checkinButton.setVisibility(View.VISIBLE);
                } else {
                    checkinButton.setVisibility(View.GONE);
                }
                checkedIcon.setVisibility(View.GONE);
                // The early return leaves the lines below for rows that are already checked in.
                return;
            }
            checkinButton.setVisibility(View.GONE);
            checkedIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onViewRecycled() {
        }
    }

    /**
     * Sets the result on the host activity and finishes it, so closing here ends the whole
     * activity, not just this fragment.
     */
    private void closeMe(int resultCode) {
        this.mActivity.setResult(resultCode);
        this.mActivity.finish();
    }

    public static void handleActivityResult(WSCheckinChallengesDetailFragment fragment, ActivityResult activityResult) {
        fragment.closeIfMapResultOk(activityResult);
    }

    public static void openAffiliateSite(WSCheckinChallengesDetailFragment fragment, View view) {
        fragment.openAffiliateWebView(view);
    }

    public static void onCheckinClick(WSCheckinChallengesDetailFragment fragment, View view) {
        fragment.startCheckin(view);
    }

    public static void onMoreClick(WSCheckinChallengesDetailFragment fragment, View view) {
        fragment.openMoreWebsite(view);
    }

    public static void onMapOverviewClick(WSCheckinChallengesDetailFragment fragment, View view) {
        fragment.launchMapOverview(view);
    }

    /**
     * Only RESULT_OK closes the screen; any other code leaves it open.
     */
    private void closeIfMapResultOk(ActivityResult activityResult) {
        int resultCode = activityResult.getResultCode();
        if (resultCode == Activity.RESULT_OK) {
            closeMe(resultCode);
        }
    }

    /**
     * On grant, starts the location service. On denial, opens this app's system settings page so
     * the permission can be granted there.
     */
    private void handleLocationPermission(Boolean isGranted) {
        if (isGranted) {
            Logger.error("TAG", "onActivityResult: PERMISSION GRANTED");
            LocationService.startLocationService(false);
        } else {
            Logger.error("TAG", "onActivityResult: PERMISSION DENIED");
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.mActivity.getPackageName(), null));
            startActivity(intent);
        }
    }

    private void closeIfResultOk(ActivityResult activityResult) {
        int resultCode = activityResult.getResultCode();
        if (resultCode == Activity.RESULT_OK) {
            closeMe(resultCode);
        }
    }

    /**
     * Without permission 12, requests fine location and returns without checking in. With it, an
     * active session launches at once, and no session opens the login screen first; aborting that
     * login closes this screen with RESULT_CANCELED.
     */
    private void startCheckin(View view) {
        if (PermissionHelper.isPermissionGranted(this.mActivity, 12)) {
            if (!WsSession.getInstance().isSessionActive()) {
                WSLoginActivity.launch(this.mActivity, new LoginResultListener() {
                    @Override
                    public void onAborted() {
                        WSCheckinChallengesDetailFragment.this.closeMe(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onLoggedIn() {
                        // The row is resolved from the tapped button's tag only after login
                        // succeeds, using its current binding position.
                        CheckinsViewHolder checkinsViewHolder = (CheckinsViewHolder) view.getTag();
                        int bindingAdapterPosition = checkinsViewHolder.getBindingAdapterPosition();
                        Content content = mContent.getSubcontent().get(bindingAdapterPosition);
                        // The key is "content_" plus the content id, and the result returns
                        // through mapLauncher to CheckinChallengesDetailCallback.
                        WSFragmentActivity.launchDataFragment("content_" + content.getId(), content, 76, mapLauncher, WSCheckinChallengesDetailFragment.this.mActivity);
                    }
                });
                return;
            }
            CheckinsViewHolder checkinsViewHolder = (CheckinsViewHolder) view.getTag();
            int bindingAdapterPosition = checkinsViewHolder.getBindingAdapterPosition();
            Content content = this.mContent.getSubcontent().get(bindingAdapterPosition);
            // The parent's icon is copied onto the sub-content before launch, so the launched
            // screen receives it.
            content.setIcon(this.mContent.getIcon());
            WSFragmentActivity.launchDataFragment("content_" + content.getId(), content, 76, this.mapLauncher, this.mActivity);
            return;
        }
        // The answer arrives at the ChallengeResultHandler registered in the constructor.
        this.mPermissionResult.launch("android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Opens the row's website URL in a web view and records a "view" statistics event for the
     * content id; a row without a website URL does nothing.
     */
    private void openMoreWebsite(View view) {
        CheckinsViewHolder checkinsViewHolder = (CheckinsViewHolder) view.getTag();
        int bindingAdapterPosition = checkinsViewHolder.getBindingAdapterPosition();
        Content content = this.mContent.getSubcontent().get(bindingAdapterPosition);
        Content.URL url = content.getUrl("website");
        if (url != null) {
            WSFragmentActivity.launchWebView(this.mActivity, url.getLink(), null, null);
            com.ixlelio.wsutils.statistics.StatisticsManager.sharedInstance.addData(getFragmentStatisticsBaseData().setEvent("content", content.getId(), "view"));
        }
    }

    private void launchMapOverview(View view) {
        WSFragmentActivity.launchCheckinChallengeMapOverview(this.mapOverviewLauncher, this.mActivity, this.mContent);
    }

    private void openAffiliateWebView(View view) {
        WSFragmentActivity.launchWebView(this.mActivity, "https://affiliate.tourism.example/de/auth/challenges", null, null);
    }

    public static void onMapOverviewResult(WSCheckinChallengesDetailFragment fragment, ActivityResult activityResult) {
        fragment.closeIfResultOk(activityResult);
    }

    public static void onLocationPermissionResult(WSCheckinChallengesDetailFragment fragment, Boolean isGranted) {
        fragment.handleLocationPermission(isGranted);
    }

    /**
     * Looks up the content by id in the challenge held statically by WSCheckinChallengesFragment.
     * If no challenge is set or no id matches, mContent stays null and onCreateView closes the
     * screen.
     */
    public static WSCheckinChallengesDetailFragment newInstance(String contentId) {
        // The id is kept in the arguments so onCreateView can repeat this lookup after the
        // fragment is recreated.
        WSCheckinChallengesDetailFragment fragment = new WSCheckinChallengesDetailFragment();
        Bundle args = new Bundle();
        args.putString("content_id", contentId);
        fragment.setArguments(args);
        CheckinChallenge checkinChallenge = WSCheckinChallengesFragment.mChallenge;
        if (checkinChallenge != null) {
            Contents contents = checkinChallenge.getContents();
            if (contents != null) {
                // forEach does not stop at the first match, so if ids repeat, the last matching
                // content wins.
                contents.getContents().forEach(content -> {
                    if (content.getId().equals(contentId)) {
                        fragment.mContent = content;
                    }
                });
            }
            // The challenge is stored even when contents is null or no id matched.
            fragment.mCheckinChallenge = WSCheckinChallengesFragment.mChallenge;
        }
        return fragment;
    }

    public static Content getContent(WSCheckinChallengesDetailFragment fragment) {
        return fragment.mContent;
    }

    public static void onLoginAborted(WSCheckinChallengesDetailFragment fragment) {
        fragment.closeMe(Activity.RESULT_CANCELED);
    }

    /**
     * All launchers are registered here, before the fragment is created; registering them later,
     * in onCreateView, would throw.
     */
    public WSCheckinChallengesDetailFragment() {
        mPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ChallengeResultHandler(this, 0));
        mCheckinChallengesCheckinClickListener = new WSClickListener(this, 1);
        mapLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CheckinChallengesDetailCallback(this));
        mCheckinChallengesCheckinMoreClickListener = new MultiClickListener(this, 4);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // After recreation the framework uses the no-argument constructor, so mContent is null.
        // The static lookup is repeated with the saved id.
        if (this.mContent == null && getArguments() != null) {
            WSCheckinChallengesDetailFragment restored = newInstance(getArguments().getString("content_id"));
            this.mContent = restored.mContent;
            this.mCheckinChallenge = restored.mCheckinChallenge;
        }
        // If the lookup still finds nothing, the activity finishes with RESULT_CANCELED and no
        // view is returned.
        if (this.mContent == null) {
            closeMe(Activity.RESULT_CANCELED);
            return null;
        }
        mView = layoutInflater.inflate(R.layout.fragment_checkinchallenges_detail, viewGroup, false);

        TextView titleView = mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_detail_title);
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        ThemeColorUtils.setFontType(titleView, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
        titleView.setTextColor(defaultSettings.getSettings().getStyle().getColors().getPrimary_color());
        ThemeColorUtils.setTextSize(titleView, 32.0f, this.mActivity);
        titleView.setText(this.mContent.getTitle());

        TextView subtitleView = this.mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_detail_subtitle);
        ThemeColorUtils.setTextSize(subtitleView, 18.0f, this.mActivity);
        // Body text is HTML.
        subtitleView.setText(Html.fromHtml(this.mContent.getContent(), Html.FROM_HTML_MODE_COMPACT));

		TextView dateView = this.mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_detail_date);
		ThemeColorUtils.setFontType(dateView, GNTTextView.FONT_TYPE_BOLD, null);
        ThemeColorUtils.setTextSize(dateView, 20.0f, this.mActivity);
        Date startDate = util.date.TimeUtils.getDate(this.mContent.getStartdate());
        Date endDate = util.date.TimeUtils.getDate(this.mContent.getEnddate());
        // Short dates in the device locale, for example "1/5/24 - 1/9/24".
        dateView.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(startDate) + " - " + DateFormat.getDateInstance(DateFormat.SHORT).format(endDate));
        this.mCheckinsRecyclerView = this.mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_detail_recyclerview);
        this.mCheckinsAdapter = new com.ixlelio.wsutils.adapter.CheckinChallengeDetailAdapter(getContext(), this.mActivity, "wschallengeitem",  this.mCheckinChallenge);
        this.mCheckinsAdapter.clickListener = this.mCheckinChallengesCheckinClickListener;
        this.mCheckinsAdapter.moreClickListener = this.mCheckinChallengesCheckinMoreClickListener;
        this.mCheckinsRecyclerView.setAdapter(this.mCheckinsAdapter);
        ArrayList<Object> subcontents = new ArrayList<>();
        // Each sub-content's start and end dates are overwritten with the parent's, so every row's
        // check-in window matches the range shown in the header.
        for (int i = 0; i < this.mContent.getSubcontent().size(); i++) {
            Content content = this.mContent.getSubcontent().get(i);
            content.setStartdate(this.mContent.getStartdate());
            content.setEnddate(this.mContent.getEnddate());
            subcontents.add(content);
		}
        this.mCheckinsAdapter.addAll(subcontents);
        // The null check keeps a second tracker from being created if the view is built again.
        if (PermissionHelper.isPermissionGranted(this.mActivity, 12) && this.gps == null) {
            this.gps = new com.ixlelio.gntutils.location.LocationTracker(this.mActivity);
        }

		GNTButtonInvers mapOverviewButton = this.mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_mapoverview_button);
        mapOverviewButton.setOnClickListener(new ClickDispatcher(this, 1));
        GNTButtonInvers moreButton = this.mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_more_button);
        // The more button is shown and wired only for a logged-in session; otherwise it is hidden
        // and gets no listener.
        if ( WsSession.getInstance() != null && WsSession.getInstance().isLoggedIn()) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new DetailClickDispatcher(this, 1));
        } else {
            moreButton.setVisibility(View.GONE);
        }
        return this.mView;
    }

    @Override
    public void onDestroy() {
        // Whichever of onDestroy or onDetach runs first stops the tracker; the null check makes
        // the second call do nothing.
        if (this.gps != null) {
            this.gps.stopUsingGPS();
            this.gps = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (this.gps != null) {
            this.gps.stopUsingGPS();
            this.gps = null;
        }
        super.onDetach();
    }
}
