/*
 * Shows check-in challenge locations on an overview map, either every active content of the
 * current challenge or the one content with a given id. Which set is drawn depends on the factory
 * used: setMarkers takes the single-content branch when mContent is set and otherwise draws every
 * entry in mContents. Selecting a marker opens a detail screen through mapLauncher. When that
 * screen returns RESULT_OK, this activity also finishes with RESULT_OK, so a successful check-in
 * passes back up the chain.
 */
package com.ixlelio.wsutils.fragments.checkinchallenges;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.fragments.maps.WSMapBoxMapFragment;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.objects.Content;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.android.core.permissions.PermissionsManager;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Collections;

public class WSCheckinChallengesMapOverviewFragment extends WSMapBoxMapFragment
{
    private static final String ICON_PROPERTY = "ICON_PROPERTY";

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created.
     */
    ActivityResultLauncher mapLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMapResult);

    /**
     * Only RESULT_OK is passed on. A cancelled detail screen leaves the overview open.
     */
    public void onMapResult(ActivityResult result)
    {
        if(result.getResultCode() == Activity.RESULT_OK)
        {
            closeMe(Activity.RESULT_OK);
        }
    }

    private void closeMe(int resultCode)
    {
        mActivity.setResult(resultCode);
        mActivity.finish();
    }

    public static WSCheckinChallengesMapOverviewFragment newInstance()
    {
        WSCheckinChallengesMapOverviewFragment result = new WSCheckinChallengesMapOverviewFragment();
        // Reads the shared active contents at creation time, so WSCheckinChallengesFragment must
        // have set them beforehand.
        result.mContents = WSCheckinChallengesFragment.activeContents;

        return result;
    }

    public static WSCheckinChallengesMapOverviewFragment newInstance(String contentId)
    {
        WSCheckinChallengesMapOverviewFragment result = new WSCheckinChallengesMapOverviewFragment();
        // Requires WSCheckinChallengesFragment.mChallenge to be set. If several contents share the
        // id, the last one wins; if none matches, mContent is left unassigned.
        WSCheckinChallengesFragment.mChallenge.getContents().getContents().forEach(content -> {
            if(content.getId().equals(contentId))
            {
                result.mContent = content;
            }
        });

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainLayoutRessource = R.layout.fragment_checkinchallenges_mapoverview;
        hastTopMargin = false;
        super.onCreateView(inflater, container, savedInstanceState);

        initMapView(inflater, container, savedInstanceState, WsUtilsViewIds.checkinchallengeMapOverviewMapboxView);

        if(PermissionsManager.areLocationPermissionsGranted(getContext()))
        {
            FusedLocationProviderClient locationProvider = LocationServices.getFusedLocationProviderClient(mActivity);
            locationProvider.getLastLocation().addOnSuccessListener(this::storeLastUserLocation);
        }

        // The locate-me button is looked up and wired only if the base class has not already set
        // it.
        if(locateMeButton == null)
        {
            this.locateMeButton = mView.findViewById(WsUtilsViewIds.locateMeButton);
            this.locateMeButton.setOnClickListener(this::onLocateMeClick);
        }

        return mView;
    }

    @Override
    public void onLocationComponentStatusChanged(Boolean newStatus)
    {
        super.onLocationComponentStatusChanged(newStatus);

        // When the location component is switched off, the camera goes back to its default
        // framing.
        if(!newStatus)
        {
            resetCamera();
        }
    }

    @Override
    public void selectContent(Content selectedContent)
    {
        super.selectContent(selectedContent);

        // Opens the detail screen for the selected content under a "content_" key plus its id. The
        // result comes back to onMapResult.
        WSFragmentActivity.launchDataFragment("content_"+selectedContent.getId(), selectedContent, 76, mapLauncher, mActivity);
    }

    @Override
    public void setMarkers()
    {
        // Single-content mode: the camera is fitted to the bounds collected by addMarkers, with
        // 230 of padding.
        if(mContent!=null)
        {
            addMarkers(mContent);

            LatLngBounds bounds = latLngBoundsBuilder.build();

            addClusteredGeoJsonSource(mapboxMap.getStyle(), symbolLayerIconFeatureList, 30, 1.0f);

            resetCameraPosition(bounds, 230);
        }
        else if(mContents!=null)
        {
            for(Content content : mContents.getContents())
            {
                addMarkers(content);
            }

            Collections.sort(markerPositions);

            // The clustered source is added only when at least one marker was collected. The
            // camera is reset in either case.
            if(markerPositions.size()>0)
            {
                addClusteredGeoJsonSource(mapboxMap.getStyle(), symbolLayerIconFeatureList, 30, 1.0f);
            }
            resetCamera();
        }
    }

    public void onLocateMeClick(View v)
    {
        locateMe();
    }

    public void storeLastUserLocation(Location location)
    {
        lastUserLocation = location;
    }
}
