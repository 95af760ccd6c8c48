/*
 * Runs a location-based check-in screen with two panels, a description and a check-in list, and
 * shows only one at a time. When auto check-in for the "covid" key is stored as active, creating
 * the view asks for fine location permission. If permission is granted and location services are
 * on, it stores activation, shows the list panel and loads contents near the current location into
 * the adapter. Tapping a listed content posts a check-in for it at the last fetched location and
 * shows a popup whose callback finishes the activity. Help and CTA clicks switch panels through
 * mInHelpMode, and cancel clears the stored activation.
 */
package com.ixlelio.wsutils.fragments.checkins;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.HtmlImageGetter;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTRoundCornersButton;
import com.ixlelio.util.DeferredUtilsKt;
import com.ixlelio.util.LocationUtilsKt;
import com.ixlelio.wsutils.DetailClickDispatcher;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.LocationPermissionActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;
import com.ixlelio.wsutils.popups.ErrorPopup;
import com.ixlelio.wsutils.popups.SuccessPopup;

import autocheckin.AutoCheckInPreferences;

import kotlin.Unit;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

public class WSCheckInWithDescriptionDetailFragment extends LocationPermissionActivity {
    /**
     * Set only by newInstance; when null, the titles, description text and CTA button are left as
     * the layout defines them.
     */
    public Content mContent;
    /**
     * Null until the location query succeeds; item clicks read rows from it by adapter position.
     */
    public Contents mCheckInObjects;
    public View mView;
    private TextView mCheckinTitle, mCheckinSubTitle, mContentTitle, mContentSubTitle, mContentContent;
    private ImageView mCheckinHelp;
    private RecyclerView mObjectRecyclerView;
    private ContentAdapter mContentAdapter;
    private Boolean mInHelpMode = false;
    private GNTRoundCornersButton mCTAButton, mCancelButton;
    private ConstraintLayout descriptionView, checkInView;
    /**
     * Stored from the location callback just before the content query, so check-ins use the
     * coordinates the list was searched with.
     */
    private Location mLastLocation;


    public static WSCheckInWithDescriptionDetailFragment newInstance(Content openContent, boolean isClosing) {
        WSCheckInWithDescriptionDetailFragment fragment = new WSCheckInWithDescriptionDetailFragment();
        fragment.mContent = openContent;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once per instance; later calls return the same view and skip panel
        // setup and the permission request.
        if (mView == null) {
            mView = inflater.inflate(
                    R.layout.fragment_checkinwithdescription,
                    container, false);

            // Both panels are set up before the permission request, because the permission
            // callbacks switch visibility on descriptionView and checkInView.
            setUpDescriptionView();
            setUpCheckInView();

            // Only a check-in activated earlier asks for permission at once; otherwise the request
            // waits for the CTA button.
            if(getStoredActivationStatus()){
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

        return mView;
    }

    private void setUpCheckInView(){
        checkInView = mView.findViewById(WsUtilsViewIds.checkin);
        mCancelButton = mView.findViewById(WsUtilsViewIds.cancel_button);
        mCheckinTitle = mView.findViewById(WsUtilsViewIds.checkin_title);
        mCheckinSubTitle = mView.findViewById(WsUtilsViewIds.checking_subtitle);

        mObjectRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
        mObjectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mContentAdapter = new ContentAdapter(mActivity, 34);
        mContentAdapter.setOnItemClickListener(new ItemActionListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter is filled only from mCheckInObjects, so a clicked row means it is
                // set; the size check ignores positions past its end.
                if(mCheckInObjects.getContents().size() > position) {
                    Content content = mCheckInObjects.getContents().get(position);
                    String[] tags = new String[1];
                    tags[0] = "covid";
                    // Posts a check-in of the clicked content's id with type "M" and the single
                    // tag "covid", at the latitude and longitude of mLastLocation, with an empty
                    // extras map.
                    WSAPI2.storeCheckIns(mActivity, content.getId(), "M", tags, getLastLocation(WSCheckInWithDescriptionDetailFragment.this).getLatitude(), getLastLocation(WSCheckInWithDescriptionDetailFragment.this).getLongitude(), new ArrayMap<>(), new VolleyCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The popup callback finishes the activity, skipping it if mActivity
                            // is null by then.
                            SuccessPopup.newInstance(mActivity, mView, true, false,()-> {
                                if(mActivity != null) {
                                    mActivity.finish();
                                }
                            }).createPopUpWindow();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            ErrorPopup errorPop = ErrorPopup.newInstance(mActivity, mView, () -> {
                                mActivity.finish();
                            });
                            // The null check covers a missing popup, and an error popup already on
                            // screen is not shown a second time.
                            if (errorPop != null && !errorPop.isDialogShowing()) {
                                errorPop.createPopUpWindow();
                            }
                        }
                    });
                    content.getImage();
                }
            }
            @Override
            public void onActionClick(View view, int position, int viewId) {
            }
        });
        mObjectRecyclerView.setAdapter(mContentAdapter);

        // The subtitle starts empty and is replaced by the search text once getContentsByLocation
        // runs.
        if(mContent != null){
            AppUtils.setText(mCheckinTitle, mContent.getTitle());
            AppUtils.setText(mCheckinSubTitle, "");
        }

        mCancelButton.setOnClickListener((new DetailClickDispatcher(WSCheckInWithDescriptionDetailFragment.this, 2)));
    }

    private void setUpDescriptionView(){
        descriptionView = mView.findViewById(WsUtilsViewIds.checkindescription);

        mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);

        mContentSubTitle = mView.findViewById(WsUtilsViewIds.content_subtitle);

        mContentContent = mView.findViewById(WsUtilsViewIds.content_content);

        mCTAButton = mView.findViewById(WsUtilsViewIds.ctabutton);

        mCheckinHelp = mView.findViewById(WsUtilsViewIds.help_button);
        // Without settings the help icon keeps its layout drawable; with them it is tinted with
        // the accent color.
        if(mSettings != null) {
            mCheckinHelp.setImageDrawable(ColorUtils.getColorizedDrawable(mActivity, R.drawable.ic_icon_help, mSettings.getSettings().getStyle().getColors().getAccent_color()));
        }
        // Kind 0 of CheckinClickListener calls onHelpClick with this fragment.
        mCheckinHelp.setOnClickListener(new CheckinClickListener(WSCheckInWithDescriptionDetailFragment.this, 0));

        // The description text and CTA button are filled only when the content has subcontent,
        // though the text shown comes from the content itself.
        if (mContent != null && mContent.getSubcontent() != null) {
            AppUtils.setText(mContentTitle, mContent.getTitle());
            AppUtils.setText(mContentSubTitle, mContent.getSubtitle());
            Html.ImageGetter imageGetter = new HtmlImageGetter(mContentContent);
            // Flag 0 parses the HTML in legacy mode; the returned Spanned is cast to Spannable for
            // setText.
            Spannable html = (Spannable) Html.fromHtml(mContent.getContent(), 0, imageGetter, null);

            mContentContent.setText(html);

            mCTAButton.setVisibility(View.VISIBLE);
            // Kind 0 of FragmentClickListener routes this button to onCtaClick.
            mCTAButton.setOnClickListener((new FragmentClickListener(WSCheckInWithDescriptionDetailFragment.this, 0)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment, for example when the app goes to the background, finishes the
        // host activity.
        mActivity.finish();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
    }

    /**
     * Activation needs both the permission and enabled location services; with services off the
     * stored status is cleared and an alert is shown.
     */
    @Override
    public void onPermissionGranted(){
         super.onPermissionGranted();
         if (LocationUtilsKt.isLocationEnabled(mActivity)) {
            activateCheckIn();
            getContentsByLocation();
        } else {
            deActivateCheckIn();
            LocationUtilsKt.showAlertMessageNoLocationServiceEnabled(mActivity);
        }
    }

    /**
     * Clearing the stored status here keeps the next creation of the view from requesting the
     * permission again.
     */
    @Override
    public void onPermissionAccessDeniedPermanently() {
        super.onPermissionAccessDeniedPermanently();
        deActivateCheckIn();
        LocationUtilsKt.showAlertMessageNoLocationPermissionGranted(mActivity);
    }

    /**
     * Storing activation first makes a later view creation request the permission on its own; then
     * the list panel replaces the description.
     */
    private void activateCheckIn(){
        storeActivationStatus(true);
        descriptionView.setVisibility(View.GONE);
        checkInView.setVisibility(View.VISIBLE);
    }

    private void deActivateCheckIn() {
        storeActivationStatus(false);
        descriptionView.setVisibility(View.VISIBLE);
        checkInView.setVisibility(View.GONE);
    }

    /**
     * Reads the flag stored under "covid", the same key storeActivationStatus writes.
     */
    private Boolean getStoredActivationStatus(){
        return AutoCheckInPreferences.isAutoCheckInActivated(mActivity, "covid");
    }

    private void storeActivationStatus(Boolean status){
        if(status){
            AutoCheckInPreferences.addActivatedAutoCheckIn(mActivity, "covid");
        } else {
            AutoCheckInPreferences.removeActivatedAutoCheckIn(mActivity, "covid");
        }
    }

    /**
     * Shows the search text, waits for a location fix in the background, then queries contents
     * around it; a null location finishes the activity.
     */
    private void getContentsByLocation() {
        String searchTitle = mActivity.getResources().getString(StringResources.searchtext_checkin);
        AppUtils.setText(mCheckinSubTitle, searchTitle);

        DeferredUtilsKt.updateBackgroundAsync(
                mActivity,
                LocationUtilsKt.getLocationAsync(mActivity),
                (Location location) -> {
                    if(location != null) {
                        mLastLocation = location;
                        WSAPI2.getContentsByLocation(mActivity, location.getLatitude(), location.getLongitude(), new ArrayMap<>(), new VolleyCallback<Contents>() {
                            @Override
                            public void onSuccess(Contents result) {
                                mCheckInObjects = result;
                                String resultTitle;
                                // For example, an empty result leaves the adapter unchanged and
                                // shows the not-found text; a result with three contents adds them
                                // to the adapter and shows the found text.
                                if (mCheckInObjects.getContents().size() > 0) {
                                    getContentAdapter(WSCheckInWithDescriptionDetailFragment.this).addAll((ArrayList<Content>) mCheckInObjects.getContents());
                                    getContentAdapter(WSCheckInWithDescriptionDetailFragment.this).notifyDataSetChanged();
                                    resultTitle = getResources().getString(StringResources.foundtext_checkin);
                                } else {
                                    resultTitle = getResources().getString(StringResources.notfoundtext_checkin);
                                }

                                AppUtils.setText(getCheckinSubTitle(WSCheckInWithDescriptionDetailFragment.this), resultTitle);
                            }

                            // Errors are not handled here, so the subtitle keeps the search text.
                            @Override
                            public void onError(VolleyError error) {
                            }
                        });

                    }
                    else{
                        mActivity.finish();
                    }
                    // The Kotlin callback returns Unit, so the Java lambda must return
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
    }

    /**
     * Called by FragmentClickListener kind 0 for the CTA button.
     */
    public static void onCtaClick(WSCheckInWithDescriptionDetailFragment fragment, View v) {
        // mInHelpMode is set by onHelpClick and cleared here when the help ends, so the button
        // asks for permission again afterwards.
        if(!fragment.mInHelpMode) {
            // Outside help mode the button starts activation; the outcome arrives in
            // onPermissionGranted or onPermissionAccessDeniedPermanently.
            fragment.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // Leaving help mode returns to the list panel without a new permission request and
            // restores the activate label.
            fragment.mInHelpMode = false;
            fragment.descriptionView.setVisibility(View.GONE);
            fragment.checkInView.setVisibility(View.VISIBLE);
            fragment.mCTAButton.setText(StringResources.button_activate_checkin);
        }
    }

    /**
     * Clearing the stored activation means the next view creation does not request location on its
     * own.
     */
    public static void onCancelClick(WSCheckInWithDescriptionDetailFragment fragment, View v) {
        fragment.storeActivationStatus(false);
        fragment.mActivity.onBackPressed();
    }

    /**
     * Called by CheckinClickListener kind 0; shows the description panel and relabels the CTA
     * button, so its next click ends help mode.
     */
    public static void onHelpClick(WSCheckInWithDescriptionDetailFragment fragment, View v) {
        fragment.mInHelpMode = true;
        fragment.descriptionView.setVisibility(View.VISIBLE);
        fragment.checkInView.setVisibility(View.GONE);
        fragment.mCTAButton.setText(StringResources.ok);
    }

    /**
     * These static accessors let the anonymous callbacks reach private fields through the fragment
     * instance.
     */
    public static TextView getCheckinSubTitle(WSCheckInWithDescriptionDetailFragment fragment) {
        return fragment.mCheckinSubTitle;
    }

    public static ContentAdapter getContentAdapter(WSCheckInWithDescriptionDetailFragment fragment) {
        return fragment.mContentAdapter;
    }

    public static Location getLastLocation(WSCheckInWithDescriptionDetailFragment fragment) {
        return fragment.mLastLocation;
    }

}
