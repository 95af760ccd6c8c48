/*
 * Shows a Mapbox map with a title and description taken from one content item, plus markers for an
 * experience content and for the contents of a check-in challenge. Once the map is ready,
 * reloadData starts a chain of three requests: main content, then experiences, then the challenge.
 * Each callback starts the next step whether it succeeded or failed, and the last one calls
 * setMarkers. The callbacks write mainContent, experienceContent and challenge on this fragment,
 * so setMarkers uses whatever arrived. Taps on markers and buttons open data fragments through an
 * activity result launcher, or first ask for fine location permission.
 */
package com.ixlelio.wsutils.poidiscover;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import challenges.CheckinChallenge;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTButtonInvers;
import com.ixlelio.wsutils.ContentClickDispatcher;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MultiCallbackRouter;
import com.ixlelio.wsutils.PanelClickDispatcher;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.maps.BottomSheetClickListener;
import com.ixlelio.wsutils.fragments.maps.WSMapBoxMapFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperience;
import com.ixlelio.wsutils.objects.Content;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;

import androidx.collection.ArrayMap;
import permissions.PermissionHelper;

public class PoiDiscoverFragment extends WSMapBoxMapFragment {

	/**
	 * All launchers are registered in field initialisers because AndroidX requires
	 * registerForActivityResult to be called before the fragment is created.
	 */
	ActivityResultLauncher challengesLauncher = this.registerForActivityResult( new ActivityResultContracts.StartActivityForResult(),
			PoiDiscoverFragment::onChallengesLaunchResult );

	private ActivityResultLauncher mPermissionResult =
			registerForActivityResult( new ActivityResultContracts.RequestPermission(), new MultiCallbackRouter( this, 5) );

	ActivityResultLauncher mapLauncher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), new PoiDiscoverRefs() );

	ActivityResultLauncher experienceLauncher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), new PoiDiscoverExperienceRefs() );

	String mContentId;
	Content mainContent;
	/**
	 * Each of these stays null until its request succeeds; setMarkers checks experienceContent and
	 * challenge for null before using them.
	 */
	Content experienceContent;
	CheckinChallenge challenge;
	GNTButtonInvers challengesButton;
	GNTButtonInvers experiencesButton;

	/**
	 * Reached from MainContentCallback through applyMainContent. It centres the map on the
	 * content's coordinates at zoom 9 without animation, then fills the title and description
	 * views found in mView.
	 */
	private void handleMainContent( Content result ) {
		
		LatLng center = new LatLng( result.getLatitude(), result.getLongitude() );
		CameraPosition position = new CameraPosition( center, 9.0, -1.0, -1.0, null );

		mapboxMap.moveCamera( CameraUpdateFactory.newCameraPosition( position ) );
		

		TextView poiDiscoverTitle = mView.findViewById( WsUtilsViewIds.poidiscover_title );
		poiDiscoverTitle.setText( result.getTitle() );

		TextView poiDiscoverDescription = mView.findViewById( WsUtilsViewIds.poidiscover_description );
		poiDiscoverDescription.setText( result.getContent() );
		mainContent = result;
	}

	private void reloadData() {
		// Starts the load chain at its first step: the fixed id goes through getContent, and
		// MainContentCallback continues with loadExperiences.
		getContent( "35230", new MainContentCallback( this ) );
	}

	public static void onMapLaunchResult( ActivityResult result ) {
		// The result is not used.
	}

	public static void onExperienceLaunchResult( ActivityResult result ) {
		// The result is not used.
	}

	public static void onChallengesLaunchResult( ActivityResult result ) {
		// The result is not used.
	}

	public static void onChallengesClick( PoiDiscoverFragment fragment,View view ) {
		
		 WSFragmentActivity.launchDataFragment( "challenge_31754", fragment.challenge, 84, fragment.challengesLauncher, fragment.mActivity );
	}

	public static void onLocateMeClick( PoiDiscoverFragment fragment,View view ) {
		
		  fragment.locateMe();
	}

	/**
	 * Without the permission, this only requests ACCESS_FINE_LOCATION; the data fragment opens
	 * only on a later tap once the check passes.
	 */
	public static void onExperiencesClick( PoiDiscoverFragment fragment,View view ) {
		
		 if( PermissionHelper.isPermissionGranted( fragment.mActivity, 12 ) ) {
			 WSFragmentActivity.launchDataFragment( "content_34679", fragment.experienceContent, 85, fragment.challengesLauncher, fragment.mActivity );
		 } else {
			 fragment.mPermissionResult.launch( "android.permission.ACCESS_FINE_LOCATION" );
		 }
	}

	/**
	 * When the permission is refused, this opens the system details screen for this app's package,
	 * addressed with a package URI, so the permission can be granted there; a grant is only
	 * logged.
	 */
	public static void onPermissionResult( PoiDiscoverFragment fragment, Boolean isGranted ) {
		if (isGranted) {
			Logger.e("TAG", "onActivityResult: PERMISSION GRANTED");
		} else {

			Logger.e("TAG", "onActivityResult: PERMISSION DENIED");
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

			Uri uri = Uri.fromParts("package", fragment.mActivity.getPackageName(), null);
			intent.setData(uri);
			fragment.startActivity(intent);
		}
	}
	
	public static PoiDiscoverFragment newInstance(String data) {
		PoiDiscoverFragment f = new PoiDiscoverFragment();
		f.mContentId = data;
		return f;
	}

	/**
	 * Shared by the main and experience loads: it sends a one-entry parameter map under the key id
	 * and passes the callback straight to WsApi.pullContent.
	 */
	public void getContent( String id, ThrowableCallback callback ) {
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("id", id);
		WsApi.pullContent( mActivity, params, callback,  null);
	}


	public void loadChallenges() {
		ArrayMap<String, String> params = new ArrayMap<>();
		// The parameter map is empty; the challenge id is passed separately as a fixed string.
		WSAPI2.getCheckinChallenge( getContext(), "31754", params, new ChallengeCallback( this) );
	}


	public void loadExperiences() {
		getContent( "34679", new ExperienceContentCallback( this ) );
	}

	public static void applyMainContent( PoiDiscoverFragment fragment, Content result ) {
		fragment.handleMainContent( result );

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// Assigned before super.onCreateView so the layout id is in place while the superclass
		// runs; mView is read only after that call returns.
		mainLayoutRessource = R.layout.fragment_poidiscover;
		super.onCreateView( inflater, container, savedInstanceState );

		initMapView( inflater, container, savedInstanceState, WsUtilsViewIds.geofenceMapDetailMapboxView );

		challengesButton = mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_more_button);
		challengesButton.setOnClickListener( new BottomSheetClickListener( this, 1) );

		experiencesButton = mView.findViewById(WsUtilsViewIds.checkinchallenges_challenges_terms_button);
		experiencesButton.setOnClickListener( new PanelClickDispatcher( this, 3) );

		TextView firstTextView = mView.findViewById(WsUtilsViewIds.poidiscover_title);
		ThemeColorUtils.setFontType( firstTextView, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
		ThemeColorUtils.setTextSize( firstTextView, 32.0f, mActivity);

		TextView secondTextView = mView.findViewById(WsUtilsViewIds.poidiscover_description);
		ThemeColorUtils.setTextSize( secondTextView,  16.0f, mActivity);
		
		DefaultSettings defaultSettings = DefaultSettings.getInstance();
		// The title colour comes from the shared style only when a DefaultSettings instance
		// exists; otherwise the title keeps its default colour.
		if( defaultSettings != null ) {
			firstTextView.setTextColor( defaultSettings.getSettings().getStyle().getColors().getPrimary_color() );
		}
		if( locateMeButton == null ) {
			locateMeButton = mView.findViewById( WsUtilsViewIds.locateMeButton );
			locateMeButton.setOnClickListener( new ContentClickDispatcher( this, 7) );
		}
		return mView;
	}

	@Override
	public void onMapBoxReady() {
		super.onMapBoxReady();

		reloadData();

	}

	@Override
	public void setMarkers() {
		super.setMarkers();
		ArrayList<Content> localMarkerArrayList = new ArrayList<>();

		// Challenge contents are copied into a local list and added after the experience content.
		// Markers therefore go in experience first, then each challenge content in list order.
		if ( challenge != null ) {
			for ( Content c : challenge.getContents().getContents() ) {
				localMarkerArrayList.add( c );
			}
		}

		if ( experienceContent != null ) {
			addMarkers( experienceContent );
		}

		for ( Content c : localMarkerArrayList ) {
			addMarkers( c );
		}

		// Positions are sorted before the source is built, and the clustered source is added only
		// when there is at least one position. An empty result adds no source but still resets the
		// camera.
		Collections.sort(markerPositions);

		if ( markerPositions.size() > 0 ) {
			addClusteredGeoJsonSource( mapboxMap.getStyle(), symbolLayerIconFeatureList, 30, 1F );
		}
		this.resetCamera();
	}

	@Override
	public void selectedOnHotBar( boolean fullReset ) {
		super.selectedOnHotBar( fullReset );
		// A full reset reruns the whole request chain, which ends in setMarkers; the camera is
		// reset in both cases.
		if ( fullReset ) {
			reloadData();
		}
		this.resetCamera();
	}

	@Override
	public void refresh() {
		super.refresh();
		this.resetCamera();
	}

	@Override
	public void selectContent( Content content ) {
		super.selectContent( content );
		

		Logger.d( content.getType() + " checkinchallenges" );
		// Only two content types get extra handling here. checkinchallenges opens a data fragment
		// keyed content_ plus the id, and linkexperience runs a virtual experience check once fine
		// location is granted; any other type gets only the superclass handling.
		if ( content.getType().equals( "checkinchallenges" ) ) {
			WSFragmentActivity.launchDataFragment("content_" + content.getId(), content, 76, this.challengesLauncher, mActivity );
		} else if ( content.getType().equals( "linkexperience" ) ) {
			if( PermissionHelper.isPermissionGranted( mActivity, 12 ) ) {
				new WSVirtualExperience( mActivity, this.challengesLauncher, content ).check();
			} else {
				mPermissionResult.launch( "android.permission.ACCESS_FINE_LOCATION" );
			}
		}
	}

	@Override
	public void onStyleLoaded() {
		super.onStyleLoaded();
		
	}


	@Override
	public void onLocationComponentStatusChanged( Boolean enabled ) {
		super.onLocationComponentStatusChanged( enabled );
		// The camera is reset only when the location component turns off.
		if ( !enabled ) {
			this.resetCamera();
		}
	}

}
