/*
 * Shows a rotating pager of header links drawn from a content's subcontents, and switches it to
 * the links of a single place when the location service reports an entered geofence. A local
 * broadcast receiver drives the flow: it updates the button that starts the location service,
 * records lastGeofence, stores a check-in at most hourly per content, reloads the pager and shows
 * a tappable result panel. setAdapterItems chooses between the geofence content's links and a mix
 * of all subcontents' links. setRandomUrls then keeps only the header links and swaps them into
 * the pager after a short delay. Until a geofence with content is reported, the stripe shows the
 * mixed links.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppAppearance;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.location.LocationService;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;
import com.ixlelio.wsutils.location.Geofence2;
import com.ixlelio.wsutils.location.GeofenceHandler;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import permissions.PermissionHelper;

import androidx.collection.ArrayMap;

/**
 * Displays a stripe of content headers.
 * It asks for location permission, shows the content of an entered geofence
 * when one is reported and random content otherwise.
 */
public class WSLocationSensitiveStripeFragment extends WSContentPagerStripeFragment {

    /**
     * Registered when the fragment is constructed, because the activity result API requires
     * registration before the fragment is created. The user's answer arrives in
     * onPermissionResult.
     */
    private ActivityResultLauncher<String> mPermissionResult = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onPermissionResult
    );
    /**
     * Launcher passed to the content opener when the result panel is tapped. If it is null, the
     * tap does nothing.
     */
    ActivityResultLauncher mStripeLauncher;
    /**
     * Geofence last reported as entered. While it is null, the result panel is hidden and
     * setAdapterItems falls back to the mixed links of all subcontents.
     */
    Geofence2 lastGeofence;

    protected BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Broadcasts are dropped when no activity is held, because every step below needs it
            // for the UI thread, dialogs and preferences.
            if (mActivity == null) {
                return;
            }
            // The work runs on the UI thread because it changes views. Any exception inside ends
            // the handling silently, leaving the stripe as it was.
            mActivity.runOnUiThread(() -> {
                try {
                    if (intent.hasExtra("at.schladming-dachstein.app.locationservicestarted")) {
                        Boolean serviceStarted = intent.getExtras().getBoolean("at.schladming-dachstein.app.locationservicestarted");
                        Boolean autoStart = intent.getExtras().getBoolean("at.schladming-dachstein.app.locationservicestartedautostart");

                        // A service started by the user gets an OK dialog. Any other case, such as
                        // an automatic start or a stopped service, clears lastGeofence. A missing
                        // autostart extra reads as false. The button is refreshed afterwards to
                        // match the new service state.
                        if (serviceStarted && !autoStart) {
                            DialogUtils.createOKDialog(mActivity, getString(StringResources.geofence_enabled_interesting_places), new ConfirmDialogListener() {
                                @Override
                                public void onPositiveClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            lastGeofence = null;
                        }
                        setupButton();
                    }
                    // Both the geofence and the location must be present. The geofence arrives as
                    // a JSON string parsed with Gson, and the location as a parcelable.
                    if(intent.hasExtra("at.schladming-dachstein.app.geofence_entered")
                            && intent.hasExtra("at.schladming-dachstein.app.location")){
                        final Location locationFound = intent.getExtras().getParcelable("at.schladming-dachstein.app.location");
                        final Geofence2 enteredGeofence = new Gson().fromJson(intent.getStringExtra("at.schladming-dachstein.app.geofence_entered"), Geofence2.class);
                        if(enteredGeofence != null && locationFound != null) {
                            lastGeofence = enteredGeofence;
                            // Only content of type "geofences" replaces the pager links and is
                            // checked in. Other entered geofences still update lastGeofence and
                            // the result panel.
                            if(lastGeofence.getContent() != null && lastGeofence.getContent().getType().equals("geofences")) {
                                setNearest(lastGeofence.getContent());
                                storeGeoFenceCheckin(locationFound, lastGeofence.getContent());
                                setupButton();
                                setAdapterItems("wslocationteaserstripe");
                            }
                            setResultsView();
                        }
                         setupButton();
                    }
                } catch (Exception ex) {

                }
            });
        }
    };
    /**
     * Creates a new instance of WSLocationSensitiveStripeFragment
     * @param wsContent the content whose subcontents are shown in the stripe
     * @param stripeLauncher the launcher used to open the content of an entered geofence
     * @return a new fragment instance
     */
    public static WSLocationSensitiveStripeFragment newInstance(Content wsContent, ActivityResultLauncher<Intent> stripeLauncher) {
        WSLocationSensitiveStripeFragment f = new WSLocationSensitiveStripeFragment();

        f.mStripeLauncher = stripeLauncher;

        // Shuffling once here gives each new fragment a different subcontent order. A null content
        // skips the shuffle and is stored as is.
        if(wsContent != null) {
            Collections.shuffle(wsContent.getSubcontent());
        }
        f.mContent = wsContent;
        f.mAutoRotateIntervalInSeconds = 8;

        // The receiver listens for the app's location broadcast and stays registered until
        // onDestroy removes it.
        LocalBroadcastManager.getInstance(f.mActivity).registerReceiver(f.mMessageReceiver,
            new IntentFilter("at.schladming-dachstein.app.broadcast"));

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating only while mView is null keeps the same view across repeated onCreateView
        // calls.
        if (mView == null) {
            mView = inflater
                    .inflate(R.layout.view_wslocationsensitivestripe, container, false);
        }

        // The button and result panel are set up before the pager, from the location service state
        // and lastGeofence at this moment.
        setupButton();
        setResultsView();
        super.setupViewPager(WsUtilsViewIds.locationsensitivestripe_viewpager, "wslocationteaserstripe", 0,0,0,0,0, false, true, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        GeofenceHandler.enteredGeoFence = null;

        return mView;
    }

    /**
     * Shows the start button only while the location service is not running, and hides it
     * otherwise. It is called again after every broadcast, so it follows the service state.
     */
    private void setupButton(){

        Button button = mView.findViewById(WsUtilsViewIds.locationsensitivestripe_button);

        if(!(LocationService.locationServiceRunning)){
            button.setVisibility(View.VISIBLE);
            button.setText(getString(StringResources.button_tips_around_me));
            button.setOnClickListener(this::onSetupButtonClick);
        }else{
            button.setVisibility(View.GONE);
        }
    }

    public void onSetupButtonClick(View view) {
        // Permission is checked through PermissionHelper with code 12. Without permission, the
        // system request for fine location is shown and the flow continues in onPermissionResult.
        // With permission, the service starts directly, as it would after a grant.
        if(!PermissionHelper.isPermissionGranted(mActivity, 12)){
            mPermissionResult.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            LocationService.startLocationService(false);
        }
    }

    /**
     * Shows or hides the result panel according to lastGeofence, and always paints its left
     * background in the accent colour. Only when a geofence is present are the title and subtitle
     * filled from its notification texts and the panel made tappable.
     */
    private void setResultsView(){
        ConstraintLayout v = mView.findViewById(WsUtilsViewIds.locationsensitivestripe_result_wrapper);

        if(lastGeofence == null){
            v.setVisibility(View.GONE);
        }
        else{
            v.setVisibility(View.VISIBLE);
        }


        View bkg = mView.findViewById(WsUtilsViewIds.locationsensitivestripe_resultviewleft_background);
        bkg.setBackgroundColor(DefaultSettings.getInstance().getSettings().getStyle().getColors().getAccent_color());

        if(lastGeofence == null){
            return;
        }

        GNTPrimaryTextView title = mView.findViewById(WsUtilsViewIds.locationsensitivestripe_result_title);
        GNTPrimaryTextView text = mView.findViewById(WsUtilsViewIds.locationsensitivestripe_result_subtitle);

        DefaultSettings settings = DefaultSettings.getInstance();

        if(settings != null){
            try{
                AppColors colors = settings.getSettings().getStyle().getColors();
                AppAppearance appearance = settings.getSettings().getStyle().getAppearance();

                // Dark and black schemes use the dark primary colour for the title, while light
                // and white use the primary colour. Other schemes keep the view's current title
                // colour. Errors while reading the style are printed and skipped.
                switch(appearance.getColor_scheme()) {
                    case DARK:
                    case BLACK:
                        title.setTextColor(colors.getDark_primary_color());
                        text.setTextColor(colors.getAccent_color());
                        break;
                    case LIGHT:
                    case WHITE:
                        title.setTextColor(colors.getPrimary_color());
                        text.setTextColor(colors.getAccent_color());
                        break;
                    default:
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }

        title.setText(lastGeofence.getNotificationTitle());
        ThemeColorUtils.setFontType(title, GNTTextView.FONT_TYPE_BOLD, null);
        ThemeColorUtils.setTextSize(title, 19, mActivity);

        text.setText(lastGeofence.getNotificationText());
        ThemeColorUtils.setFontType(text, GNTTextView.FONT_TYPE_BOLD, null);
        text.setTextColor(DefaultSettings.getInstance().getSettings().getStyle().getColors().getAccent_color());


        ThemeColorUtils.setTextSize(text, 17, mActivity);
        v.setVisibility(View.VISIBLE);

        v.setOnClickListener(this::onResultsClick);
    }

    public void onResultsClick(View view) {
        // Nothing opens unless a geofence with content was reported and a launcher was passed to
        // newInstance.
        if(lastGeofence == null || lastGeofence.getContent() == null || mStripeLauncher == null){
            return;
        }
        WorldShakingAppOpener appOpener = new WorldShakingAppOpener(mActivity);
        appOpener.openContent(lastGeofence.getContent(), mStripeLauncher);
    }

    /**
     * Linear search of the subcontents by id. It returns the first match, or null when the content
     * is null, empty or has no match.
     */
    private Content getGeofenceContent(String id) {
        if(mContent !=null && mContent.getSubcontent().size() > 0){
            for(int i=0; i< mContent.getSubcontent().size(); i++){
                if(mContent.getSubcontent().get(i).getId().equals(id)){
                    return mContent.getSubcontent().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Sends a check-in of type "A" with the "geofence" tag and the location's coordinates through
     * WSAPI2. The time of the last check-in is tracked per content id in the default shared
     * preferences. Both result callbacks do nothing.
     */
    private void storeGeoFenceCheckin(final Location location, Content c)
    {
        if(c == null)
        {
            return;
        }

        try {
            String prefId = "geofence_" + c.getId() + "_laststore";
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);

            // A missing key reads as 0, the epoch, so the first check-in for a content always
            // passes the test. Example: a check-in stored 30 minutes ago is after startTime, so
            // nothing is sent. One stored 65 minutes ago is before it, so a new one goes out.
            Date lastCheckin = new Date(prefs.getLong(prefId, 0));
            // at most one check-in per geofence and hour
            Long startTime = new java.util.Date().getTime() - new Long(3600L * 1000);
            if(lastCheckin.before(new java.util.Date(startTime))){
                // The timestamp is stored before the request is sent, so the hour counts from the
                // attempt whether or not the request succeeds.
                prefs.edit().putLong(prefId, new Date().getTime()).apply();
                String[] tags = new String[]{"geofence"};
                WSAPI2.storeCheckIns(mActivity, c.getId(), "A", tags, location.getLatitude(), location.getLongitude(), new ArrayMap(), new VolleyCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            }

        }
        catch(Exception ex){}
    }

    public void onResume()
    {
        super.onResume();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver set up in newInstance, which ends the broadcast handling.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMessageReceiver);
    }

    ////////////////////////// Adapteritems and views
    private void setNearest(Content nearest){
        // Limits the stripe to the given content's own links. setRandomUrls then keeps only the
        // headers.
        setRandomUrls(nearest.getUrls());
    }

    /**
     * Clears lastGeofence and pools the links of every subcontent into one list. A null or empty
     * content leaves the pager unchanged.
     */
    private void setRandom(){
        lastGeofence = null;

        if(mContent !=null && mContent.getSubcontent().size() > 0){
            Contents contents = new Contents();
            contents.setContents(mContent.getSubcontent());

            ArrayList<Content.URL> allUrls = new ArrayList<>();

            for(int i=0; i< contents.getContents().size(); i++){
                allUrls.addAll(contents.getContents().get(i).getUrls());
            }

            setRandomUrls(allUrls);
        }
    }

    /**
     * Keeps the links whose type is "header", in shuffled order. Example: links of types header,
     * image and header give a two-page stripe.
     */
    private void setRandomUrls(ArrayList<Content.URL> urls){
        ArrayList<Content.URL> headers = new ArrayList<>();

        for(int i=0; i< urls.size(); i++){
            Content.URL u = urls.get(i);
            if(u.getType().equals("header")){
                headers.add(u);
            }
        }

        Collections.shuffle(headers);

        // Rotation stops first so it cannot turn pages while the list is swapped. The Handler is
        // bound to the calling thread's looper, which here is the UI thread, and after 250 ms it
        // reinstalls the adapter, returns to the first page and restarts rotation.
        stopRotation();
        new Handler().postDelayed(() -> {
            mAdapter.setUrlItems(headers);
            mAdapter.notifyDataSetChanged();
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(0);
            viewPager.requestLayout();
            startRotation();
        },250);
    }

    @Override
    public void setAdapterItems(String Identifier)
    {
        // Only the pager identifier used by this fragment is handled. A geofence with content
        // shows its own links, and otherwise the mixed links are shown. Nothing happens for a null
        // or empty content.
        if(Identifier ==  "wslocationteaserstripe"){
            if(mContent !=null && mContent.getSubcontent().size() > 0){
                Contents contents = new Contents();
                contents.setContents(mContent.getSubcontent());

                if(lastGeofence != null && lastGeofence.getContent() != null) {
                    setNearest(lastGeofence.getContent());
                }else{
                    setRandom();
                }
                setupButton();
            }
        }
    }


    ////////////////////////////// Permissions
    private void onPermissionResult(Boolean isGranted) {
        // On a grant, the location service starts just as it does from the button. On a denial,
        // the app's system settings page opens so the permission can be granted there.
        if(isGranted) {
            Logger.e("TAG","onActivityResult: PERMISSION GRANTED");

            LocationService.startLocationService(false);
        } else {
            Logger.e("TAG","onActivityResult: PERMISSION DENIED");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
