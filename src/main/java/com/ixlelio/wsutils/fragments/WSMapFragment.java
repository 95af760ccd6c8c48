/*
 * Shows either one content item or a list of them as markers on a MapView, and can draw a driving
 * route from the device to a marker. A newInstance factory or a setter supplies the data before
 * the view exists. onCreateView then either asks for the map straight away for a list, or goes
 * through receiveRemoteContent, which fetches a single item by mContentID if none was set.
 * mOnMapReadyCallback places the markers and the camera. The device position arrives
 * asynchronously from LocationHelper into mDeviceLatLng. requestDirection sends it to the
 * directions web service, and onDirectionSuccess draws the returned route as the one polyline kept
 * in mPolylines. A static navigation flag shared by every instance decides whether a marker click
 * opens content or requests a route.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;


import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.location.LocationCallback2;
import com.ixlelio.gntutils.location.LocationHelper;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import permissions.PermissionHelper;


import androidx.collection.ArrayMap;


import com.ixlelio.wsutils.directions.DirectionCallback;
import com.ixlelio.wsutils.directions.DirectionsApi;
import com.ixlelio.wsutils.directions.DirectionsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * MapFragment class that extends @WSBaseFragment implementation and involves in presenting Google Maps.
 *
 **/
public class WSMapFragment extends WSBaseFragment implements DirectionCallback {
    private final static String TAG = WSMapFragment.class.getName();
    private Content mContent;
    private ArrayList<Content> mContentList;
    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * Stays null until LocationHelper reports a fix. moveCameraToPosition, onResume and the list
     * branch of onMapReady test it before requesting a route or showing the navigation button.
     */
    private LatLng mDeviceLatLng = null;
    private LocationHelper mLocationClient;
    private boolean mHasTopMargin = false;
    /**
     * Holds the single route currently drawn. It is removed before a new one is added, on every
     * marker click and on every navigation toggle.
     */
    private Polyline mPolylines;
    private DefaultSettings mSettings;
    private Button mNavigationButton;
    /**
     * Static, so one value is shared by all instances of this fragment. The button toggles it, and
     * marker clicks and updateUI read it.
     */
    private static boolean NAVIGATION_MODE = false;
    /**
     * Read only by receiveRemoteContent, and only when neither a list nor a content item was
     * supplied.
     */
    private String mContentID;

    /**
     * onDirectionSuccess draws the route with the first entry.
     */
    private String[] mColors = {"#fc0303",
            "#030efc",
            "#03fc92"};

    /**
     * Must be called before onCreateView, because that is where receiveRemoteContent reads the id.
     */
    public void setContentID(String contentID) {
        this.mContentID = contentID;
    }

    /**
     * Static initialization method used to load @WSMapFragment with desired @Content.
     *
     * @param content      A @Content object.
     * @param hasTopMargin Adjust the View top margin with @DefaultSettings.
     * @return WSMapFragment instance.
     */
    public static WSMapFragment newInstance(Content content, boolean hasTopMargin) {
        // The list stays null here, so onCreateView takes the receiveRemoteContent path; with
        // content already set, that path just requests the map.
        WSMapFragment fragment = new WSMapFragment();
        fragment.setContent(content);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    /**
     * Static initialization method used to load @WSMapFragment with desired @Content list.
     *
     * @param contentArrayList A @Content ArrayList object.
     * @param hasTopMargin     Adjust the View top margin with @DefaultSettings.
     * @return WSMapFragment instance.
     */
    public static WSMapFragment newInstance(ArrayList<Content> contentArrayList, boolean hasTopMargin) {
        // With a non-null list, onCreateView requests the map directly and no remote fetch
        // happens.
        WSMapFragment fragment = new WSMapFragment();
        fragment.setContentList(contentArrayList);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        // Without the activity's Google API client no location helper is built, so mDeviceLatLng
        // stays null: no routes are requested and the navigation button stays hidden.
        if (mActivity.getGoogleApiClient() != null) {
            mLocationClient = new LocationHelper(mActivity, mActivity.getGoogleApiClient(), new LocationCallback2() {
                @Override
                public void onLocated(Location location) {
                    // Only stores the latest fix; nothing is redrawn here, and later map callbacks
                    // pick the value up.
                    mDeviceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                }

                @Override
                public void onLocatedFailure() {

                }
            });
        }
        // The view, and so mMapView, is normally created later in onCreateView, so this runs only
        // when the field still holds an earlier view.
        if (mMapView != null) {
            try {
                mMapView.onCreate(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        try {
            mMapView = rootView.findViewById(WsUtilsViewIds.mapview);
            mNavigationButton = rootView.findViewById(WsUtilsViewIds.navigation_button);
            // The button starts hidden; onMapReady shows it only in list mode once a device
            // position is known.
            mNavigationButton.setOnClickListener(mNavigationOnClickListener);
            mNavigationButton.setVisibility(View.GONE);
            RelativeLayout navigationLayout = rootView.findViewById(WsUtilsViewIds.nav_layout);
            mNavigationButton.setText(mActivity.getResources().getString(StringResources.navigation_off));
            navigationLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparentAA, null));
            // MapView needs its lifecycle forwarded, starting with onCreate, before getMapAsync
            // can deliver a map.
            mMapView.onCreate(savedInstanceState);
            if (mHasTopMargin && mSettings != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
                // The margin is 10 px less than the configured top margin; a setting of 120 gives
                // 110.
                lp.topMargin = mSettings.getTopMargin(mActivity) - 10;
                mMapView.setLayoutParams(lp);
            }
            if (mContentList == null) {
                receiveRemoteContent();
            } else {
                mMapView.getMapAsync(mOnMapReadyCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private OnMapReadyCallback mOnMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.setOnMarkerClickListener(mOnMarkerClickListener);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            // The my-location layer is enabled only when PermissionHelper reports the permission;
            // a SecurityException is still caught.
            if (PermissionHelper.isPermissionGranted(mActivity, 3)) {
                try {
                    mMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            // MapsInitializer prepares the Maps SDK factories, such as CameraUpdateFactory, before
            // the camera updates below.
            MapsInitializer.initialize(mActivity);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            LatLng latLng = null;
            if (mContentList != null) {
                for (int i = 0; i < mContentList.size(); i++) {
                    latLng = new LatLng(mContentList.get(i).getLatitude(), mContentList.get(i).getLongitude());
                    builder.include(latLng);
                    try {
                        // Marker z-index carries the content id so a click can recover it later. A
                        // non-numeric id throws, and that marker is skipped.
                        int zIndex = Integer.parseInt(mContentList.get(i).getId());
                        mMap.addMarker(new MarkerOptions().position(latLng).zIndex(zIndex).title(mContentList.get(i).getTitle()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (mDeviceLatLng != null) {
                            // Shown from inside the loop, so it appears only when the list has at
                            // least one item and a device fix already exists.
                            mNavigationButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // latLng is non-null only if the list had at least one item. Two items at (10,20)
                // and (12,22) give bounds spanning both, animated with 50 px padding.
                if (latLng != null) {
                    try {
                        LatLngBounds bounds = builder.build();
                        int padding = 50;
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                        mMap.animateCamera(cameraUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mDeviceLatLng != null) {
                    CameraUpdate mapRegion = CameraUpdateFactory.newLatLngZoom(mDeviceLatLng, 15f);
                    mMap.animateCamera(mapRegion);
                }
            } else {
                // Single-content mode: one marker, with a route when the device position is known.
                moveCameraToPosition();
            }
        }
    };

    private OnMarkerClickListener mOnMarkerClickListener = new OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            try {
                if (isNavigationMode()) {
                    // The route request is asynchronous; the old polyline removed below disappears
                    // at once, and the new one appears when the response arrives.
                    requestDirection(marker.getPosition());
                } else {
                    if (mContent != null) {
                        // In single-content mode every marker opens that one content id.
                        WSFragmentActivity.launchLocationContent(mActivity, mContent.getId());
                    } else {
                        // Without a single content, the id comes back from the marker's z-index.
                        WSFragmentActivity.launchLocationContent(mActivity, String.valueOf((int) marker.getZIndex()));
                    }
                }
                if (mPolylines != null) {
                    mPolylines.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the map carry out its default marker behaviour as well.
            return false;
        }
    };

    View.OnClickListener mNavigationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggling clears any drawn route; the Toast asks the user to tap a marker next.
            if (isNavigationMode()) {
                setNavigationMode(false);
            } else {
                setNavigationMode(true);
                Toast.makeText(mActivity.getApplicationContext(), mActivity.getResources().getString(StringResources.marker_click), Toast.LENGTH_SHORT).show();
            }
            updateUI();
            if (mPolylines != null) {
                mPolylines.remove();
            }
        }
    };

    /**
     * Bounds include the content position and, if known, the device position, so both fit on
     * screen with 150 px padding and no animation.
     */
    private void moveCameraToPosition() {
        LatLng latLng = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        try {
            latLng = new LatLng(mContent.getLatitude(), mContent.getLongitude());
            builder.include(latLng);
            if (mDeviceLatLng != null) {
                builder.include(mDeviceLatLng);
                requestDirection(latLng);
            }
            mMap.addMarker(new MarkerOptions().position(latLng).title(mContent.getTitle()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            latLng = null;
        }
        if (latLng != null) {
            try {
                LatLngBounds bounds = builder.build();
                int padding = 150;
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mMap.moveCamera(cameraUpdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mDeviceLatLng != null) {
            CameraUpdate mapRegion = CameraUpdateFactory.newLatLngZoom(mDeviceLatLng, 15f);
            mMap.animateCamera(mapRegion);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLocationClient != null) {
            // The location client is connected and disconnected in step with onStart and onStop,
            // so fixes arrive only while the fragment is started.
            mLocationClient.connectClient();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.disconnectClient();
        }
    }

    @Override
    public void onPause() {
        // MapView lifecycle calls are forwarded so the map pauses, resumes and releases its
        // resources with the fragment.
        if (mMapView != null) {
            try {
                mMapView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            try {
                mMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // On each resume the button label is refreshed and, in single-content mode with a known
        // position, the route is requested again.
        if (mMapView != null) {
            try {
                updateUI();
                mMapView.onResume();
                if(mContent != null && mDeviceLatLng != null) {
                    try {
                        LatLng mLatLng = new LatLng(mContent.getLatitude(), mContent.getLongitude());
                        requestDirection(mLatLng);
                        // Re-enables the my-location layer, which may have been skipped in
                        // onMapReady before the permission was granted.
                        if(mMap != null && PermissionHelper.isPermissionGranted(mActivity, 3)){
                            try {
                                mMap.setMyLocationEnabled(true);
                                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                            }catch (SecurityException e){
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    private void receiveRemoteContent() {
        try {
            // Nothing happens unless the fragment is attached, because getContext() and the
            // callbacks need the activity.
            if (isAdded()) {
                if (mContent == null) {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("id", mContentID);
                    WsApi.getContent(getContext(), params, new ThrowableCallback<Content>() {
                        @Override
                        public void onSuccess(Content result) {
                            // The map is requested only after the content arrives; on error it is
                            // only logged and the map is never requested.
                            mContent = result;
                            mMapView.getMapAsync(mOnMapReadyCallback);
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (error != null) {
                                Logger.error(TAG, error.toString());
                            }
                        }
                    });
                } else {
                    mMapView.getMapAsync(mOnMapReadyCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Precondition: mDeviceLatLng is non-null. Origin and destination are sent as "lat,lng" text,
     * for example "48.1,11.5", with the key read from a string resource. A new Retrofit client is
     * built on every call.
     */
    private void requestDirection(LatLng mEnd) {
        String serverKey = getString(StringResources.google_maps_api_key);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://maps.googleapis.com/maps/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        String origin = mDeviceLatLng.latitude + "," + mDeviceLatLng.longitude;
        String destination = mEnd.latitude + "," + mEnd.longitude;
        retrofit.create(DirectionsApi.class).getDirections(origin, destination, serverKey).enqueue(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                DirectionsResponse body = response.body();
                // A response with no body, such as an HTTP error, is turned into a failure
                // carrying the status code.
                if (body != null) {
                    onDirectionSuccess(body, body.getDistanceText());
                } else {
                    onDirectionFailure(new IllegalStateException("Directions request failed: HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                onDirectionFailure(t);
            }
        });
    }

    @Override
    public void onDirectionSuccess(DirectionsResponse response, String distance) {
        // The first route is drawn, replacing the one drawn before; the map may be gone by now.
        if ("OK".equals(response.status) && mMap != null && isAdded() && !response.routes.isEmpty()) {
            if (mPolylines != null) {
                mPolylines.remove();
            }
            mPolylines = mMap.addPolyline(new PolylineOptions()
                    .addAll(response.routes.get(0).getPoints())
                    .color(Color.parseColor(mColors[0]))
                    .width(10f));
        }
    }

    /**
     * Failures are ignored; any previous route stays as it was.
     */
    @Override
    public void onDirectionFailure(Throwable e) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * White "off" text or blue "on" text follows the static flag; the isAdded check avoids reading
     * resources while detached.
     */
    private void updateUI() {
        if (isAdded()) {
            if (!NAVIGATION_MODE) {
                mNavigationButton.setTextColor(Color.WHITE);
                mNavigationButton.setText(mActivity.getResources().getString(StringResources.navigation_off));
            } else {
                mNavigationButton.setTextColor(Color.parseColor("#2E9AFE"));
                mNavigationButton.setText(mActivity.getResources().getString(StringResources.navigation_on));
            }
        }
    }

    public static boolean isNavigationMode() {
        return NAVIGATION_MODE;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void setNavigationMode(boolean navMode) {
        NAVIGATION_MODE = navMode;
    }

    /**
     * Opens an external maps app at the content's coordinates, searching for its location name at
     * zoom 15. The intent is limited to one package, and if no activity resolves it nothing
     * happens.
     */
    public static void startGoogleMap(Activity activity, Content content) {
        if (activity == null || content == null) {
            return;
        }
        String address;
        if (!content.getLocationname().isEmpty()) {
            address = content.getLocationname();
        }
        Uri mapUri = Uri.parse("geo:" + content.getLatitude() + "," + content.getLongitude() + "?q=" + content.getLocationname() + "&z=15");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(mapIntent);
        }
    }

    /**
     * These setters are meant to be called before the fragment is attached, as the newInstance
     * factories do.
     */
    public void setContent(Content mContent) {
        this.mContent = mContent;
    }

    public void setContentList(ArrayList<Content> mContentList) {
        this.mContentList = mContentList;
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }
}
