/*
 * Shows content items as clustered markers on a Mapbox map inside a bottom sheet, and can show and
 * follow the user's location. The fragment forwards its lifecycle calls to the MapView. Once the
 * map is ready, initMapboxMap loads a style, and onStyleLoaded resets the marker lists through
 * setMarkers. The caller is expected to add markers with addMarkers and then draw them with
 * addClusteredGeoJsonSource; marker icons are downloaded with Picasso and added to the style under
 * their URL as image id. Location goes through enableLocationComponent, which either turns on the
 * location component and a LocationEngine or asks for permissions. Location fixes come back
 * through the static callback class, which holds the fragment weakly.
 */
package com.ixlelio.wsutils.fragments.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.fragments.bottomsheets.WSBottomSheetBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.OnLocationCameraTransitionListener;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.LayoutPropertyValue;
import com.mapbox.mapboxsdk.style.layers.PaintPropertyValue;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.layers.TransitionOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.mapbox.android.core.location.LocationEngineProvider;


import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;

import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.utils.BitmapUtils;

public class WSMapBoxMapFragment extends WSBottomSheetBaseFragment implements MapboxMap.OnMapClickListener, PermissionsListener {
    /**
     * Interval asked of the LocationEngine between location updates; DEFAULT_MAX_WAIT_TIME below
     * is three times this, so 3000 ms.
     */
    private static final long DEFAULT_INTERVAL_IN_MILLISECONDS = 1000L;
    private static final long DEFAULT_MAX_WAIT_TIME = DEFAULT_INTERVAL_IN_MILLISECONDS * 3;

    protected MapView mapView;
    protected Content mContent;
    protected Contents mContents;

    // bounder for auto moving camera to all the markered points
    protected LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
    /**
     * Set only in initMapboxMap; most map methods below dereference it without a check, so they
     * must run after getMapAsync has delivered the map.
     */
    protected MapboxMap mapboxMap;

    // markers
    private boolean firstLocationDetection = true;
    /**
     * GeoJSON point features collected by addContentToFeatureList, one per subcontent item that
     * has coordinates; setMarkers replaces it with a new empty list.
     */
    protected List<Feature> symbolLayerIconFeatureList = new ArrayList<>();
    /**
     * Holds the unshifted "lat,lng" text of every marker added so far; it is used to detect
     * markers at the same spot and by resetCamera to tell whether any marker exists.
     */
    protected ArrayList<String> markerPositions = new ArrayList<>();
    /**
     * Clustered source built by addClusteredGeoJsonSource; onMapClick needs it to expand a tapped
     * cluster into its leaves.
     */
    protected GeoJsonSource geoJsonSource;
    private PermissionsManager permissionsManager;

    // location
    private LocationEngine locationEngine;
    /**
     * One callback instance is both registered for updates and removed again in locateMe and
     * onDestroy, so removal finds the same object that was registered.
     */
    private final LocationChangeListeningActivityLocationCallback callback =
            new LocationChangeListeningActivityLocationCallback(this);
    protected LocationComponent locationComponent;
    /**
     * Last fix given to setLastUserLocation; it stays null until the first location result
     * arrives.
     */
    protected Location lastUserLocation;

    protected ImageView locateMeButton;
    /**
     * 120x120 px placeholder bitmap set in addClusteredGeoJsonSource and used for every marker
     * until its own icon has downloaded.
     */
    protected Bitmap defaultIcon;
    // Picasso holds targets weakly, so icon targets are kept here for the fragment's life.
    private final List<Target> iconTargets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) {
            // Mapbox must be initialised before the layout that holds the MapView is inflated,
            // which happens in the super call below; once mapView is set, this step is skipped.
            Mapbox.getInstance(mActivity);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (mapView != null) {
                // Lets the MapView write its own camera and state into the same bundle that
                // initMapView reads back later.
                mapView.onSaveInstanceState(outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMapView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int map_id) {
        // mView is expected to be already inflated by the base fragment, so this must be called
        // after onCreateView; map_id is the id of the MapView inside that layout.
        mapView = mView.findViewById(map_id);
        // restore the saved map state
        if (savedInstanceState != null && savedInstanceState.getBoolean("mapbox_savedState")) {
            // MapView.onCreate is called only when the bundle carries the saved-state flag, so a
            // fresh start relies on getMapAsync alone.
            mapView.onCreate(savedInstanceState);
        }
        // init the map once it is ready
        mapView.getMapAsync(map -> initMapboxMap(map));
    }

    /********************
     *
     * * * LIFE-CYCLE methods
     *
     *******************/

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The engine exists only after location was turned on at least once; removing the callback
        // stops further updates from reaching this fragment.
        if (locationEngine != null)
            locationEngine.removeLocationUpdates(callback);
    }

    /********************
     *
     * * *MAPBOX methods
     *
     *******************/

    public void onMapBoxReady() {
        // Whenever a symbol needs an image id that the style lacks, that id is treated as an icon
        // URL and downloaded; this works because the marker layer uses each feature's "icon"
        // property, a URL, as its image id.
        mapView.addOnStyleImageMissingListener(id -> loadMarkerIcon(id));
        setLocateMeButtonState();
    }

    // listen on map style and style change
    public void onStyleLoaded() {
        // Called by initMapboxMap after every style load, so each new style starts with empty
        // marker lists.
        setMarkers();
    }


    @Override
    public boolean onMapClick(LatLng point) {
        PointF screenPoint = mapboxMap.getProjection().toScreenLocation(point);

        // The unclustered marker layer is queried first, so a tap on a single marker wins over a
        // cluster lying under the same point.
        List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint, "unclustered-points");

        // If the SymbolLayer is returned in the size of the returned list, handle possible
        // marker click.

        if (!features.isEmpty()) {
            Feature feature = features.get(0);
            onFeatureClicked(feature);
        } else {
            // If the features list was empty when handling the
            // unclustered marker layer, query the cluster
            // layer to see if a cluster feature was clicked instead.
            features = mapboxMap.queryRenderedFeatures(screenPoint, "cluster-1-1");
            if (features != null && features.size() > 0) {
                Feature feature = features.get(0);
                // Fetches up to 8000 leaf points of the tapped cluster, starting at offset 0, so
                // that the camera can be fitted around all of them.
                FeatureCollection featureCollection = geoJsonSource.getClusterLeaves(feature, 8000L, 0L);
                moveCameraToLeavesBounds(featureCollection);
            }
        }

        // Returning true consumes the click, even when nothing was hit.
        return true;
    }

    public void onFeatureClicked(Feature feature) {
        // The "data" property holds the Content serialized by addContentToFeatureList, so Gson
        // rebuilds an equal Content from it before handing it to the selectContent hook.
        JsonElement jsObj = feature.getProperty("data");
        Gson gson = new Gson();
        Content content = gson.fromJson(jsObj, Content.class);
        selectContent(content);
    }

    public void setLastUserLocation(Location lastLocation) {
        lastUserLocation = lastLocation;
        LocationComponent component = mapboxMap.getLocationComponent();

        // Pushes the fix straight into the location component so the puck moves, whether or not
        // the component's own engine has reported yet.
        component.forceLocationUpdate(lastUserLocation);
    }


    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            // Only reached after the permission request made in enableLocationComponent; the style
            // callback makes sure a loaded style is passed in.
            mapboxMap.getStyle(style -> enableLocationComponent(style));
        }
    }


    /***************************************
     *
     * * * LOCATION methods
     *
     **************************************/
    // listen for location access change permissions
    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {
        Toast.makeText(getActivity(), StringResources.user_location_permission_explanation, Toast.LENGTH_LONG).show();
    }

    // Center / enable / disable UserLocation on map
    public void locateMe() {
        // Acts as a toggle: with permission, the first call turns location on, later calls switch
        // between off and on; without permission, enableLocationComponent asks for it.
        if (PermissionsManager.areLocationPermissionsGranted(getContext())) {
            if (locationComponent == null) {
                mapboxMap.getStyle(style -> enableLocationComponent(style));
                // Stored right away so that the next call takes the toggle branch;
                // enableLocationComponent assigns the same component again once the style is
                // ready.
                locationComponent = mapboxMap.getLocationComponent();
            } else {
                if (locationComponent.isLocationComponentEnabled()) {
                    locationComponent.setLocationComponentEnabled(false);
                    onLocationComponentStatusChanged(false);
                    // Stopping the engine together with the component keeps disabled location from
                    // still calling setLastUserLocation.
                    locationEngine.removeLocationUpdates(callback);
                } else {
                    mapboxMap.getStyle(style -> enableLocationComponent(style));
                }
            }
        } else {
            mapboxMap.getStyle(style -> enableLocationComponent(style));
        }
    }

    /**
     * The flag is not read; the button icon is worked out again from the component's own enabled
     * state.
     */
    public void onLocationComponentStatusChanged(Boolean enabled) {
        setLocateMeButtonState();
    }


    /*****************************************************
     *
     * * *  init methods -- each methods init a separate part of the mapbox
     *
     **************************************************/

    /*
     * activate the location component, or request the location permissions
     */
    private void enableLocationComponent(Style loadedMapStyle) {
        // Checked again here because this also runs from the style callbacks in locateMe and
        // onPermissionResult.
        if (PermissionsManager.areLocationPermissionsGranted(getContext())) {
            // Get an instance of the component
            locationComponent = mapboxMap.getLocationComponent();

            Context context = getContext();
            if (context == null) {
                throw new NullPointerException("Context in LocationComponentActivationOptions is null.");
            }
            if (loadedMapStyle == null) {
                throw new NullPointerException("Style in LocationComponentActivationOptions is null. Make sure the Style object isn't null. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
            }
            if (!loadedMapStyle.isFullyLoaded()) {
                throw new IllegalArgumentException("Style in LocationComponentActivationOptions isn't fully loaded. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
            }
            // Activation has to come before the camera mode, render mode and enable calls below,
            // which the Mapbox component rejects on an unactivated component.
            locationComponent.activateLocationComponent(new LocationComponentActivationOptions(context, loadedMapStyle));

            class onLocationCameraTransitionListener implements OnLocationCameraTransitionListener {
                @Override
                public void onLocationCameraTransitionFinished(int i) {
                    // Runs once the camera has finished moving to the tracking position; a
                    // cancelled transition does nothing.
                    locationComponent.onStart();
                }

                @Override
                public void onLocationCameraTransitionCanceled(int i) {
                }
            }

            // 24 = CameraMode.TRACKING, 4 = RenderMode.COMPASS
            locationComponent.setCameraMode(24, new onLocationCameraTransitionListener());

            locationComponent.setRenderMode(4);
            locationComponent.setLocationComponentEnabled(true);
            onLocationComponentStatusChanged(true);

            // A new engine is made each time location is enabled, and it sends its fixes to the
            // shared callback.
            initLocationEngine();
        } else {
            // This fragment is the listener, so the outcome arrives in onPermissionResult and any
            // needed explanation in onExplanationNeeded.
            permissionsManager = new PermissionsManager(this);
            permissionsManager.requestLocationPermissions(getActivity());
        }
    }

    private void setLocateMeButtonState() {
        try {
            if (locateMeButton != null) {
                // The filled icon is shown only when the component exists and is enabled; a
                // missing component counts as disabled.
                if (locationComponent != null) {
                    if (locationComponent.isLocationComponentEnabled()) {
                        locateMeButton.setImageDrawable(ColorUtils.getColorizedDrawable(locateMeButton.getContext(), AppUtils.getIcon("GNTIconNearMeFilled"), mSettings.getSettings().getStyle().getColors().getText_icons_color()));
                    } else {
                        locateMeButton.setImageDrawable(ColorUtils.getColorizedDrawable(locateMeButton.getContext(), AppUtils.getIcon("GNTIconNearMe"), mSettings.getSettings().getStyle().getColors().getText_icons_color()));
                    }
                } else {
                    locateMeButton.setImageDrawable(ColorUtils.getColorizedDrawable(locateMeButton.getContext(), AppUtils.getIcon("GNTIconNearMe"), mSettings.getSettings().getStyle().getColors().getText_icons_color()));
                }

                // The cast assumes the button sits in a ConstraintLayout; any other parent or
                // missing settings throws, and the catch below only prints the error.
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) locateMeButton.getLayoutParams();
                layoutParams.width = AppUtils.convertDpToPixel(30);
                layoutParams.height = AppUtils.convertDpToPixel(30);
                locateMeButton.setLayoutParams(layoutParams);

                locateMeButton.setBackgroundResource(R.drawable.button_background_rounded);
                GradientDrawable gd = (GradientDrawable) locateMeButton.getBackground();
                // A corner radius of 30 dp on a 30 dp button is more than half its side, so the
                // background draws fully rounded in the primary colour.
                gd.setCornerRadius(AppUtils.convertDpToPixel(30));
                gd.setColor(mSettings.getSettings().getStyle().getColors().getPrimary_color());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * init the MapBox location context (see LocationChangeListeningActivityLocationCallback)
     */
    @SuppressLint("MissingPermission")
    private void initLocationEngine() {
        locationEngine = LocationEngineProvider.getBestLocationEngine(getContext());
        // Asks for a fix every 1000 ms with high accuracy, and lets results be batched for at most
        // 3000 ms.
        LocationEngineRequest request = new LocationEngineRequest.Builder(DEFAULT_INTERVAL_IN_MILLISECONDS)
                .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
                .setMaxWaitTime(DEFAULT_MAX_WAIT_TIME).build();
        // Updates are delivered on the main looper, so the callback may touch the map and views
        // directly; the getLastLocation call after it gives a first fix at once through the same
        // callback.
        locationEngine.requestLocationUpdates(request, callback, Looper.getMainLooper());
        locationEngine.getLastLocation(callback);
    }

    /****************************************************
     *
     * * * MARKERS
     *
     ****************************************************/
    public void setMarkers() {
        // Only the two marker lists are replaced here; latLngBoundsBuilder keeps the points it
        // already holds, so resetCamera still fits them.
        markerPositions = new ArrayList<>();
        symbolLayerIconFeatureList = new ArrayList<>();
    }

    /*
     * init the marker image and add each new marker position
     */
    public void addContentToFeatureList(Content content) {
        // Markers come from the subcontent items, which take over the parent's icon and dates; the
        // parent's own coordinates are not used, and a null subcontent list throws, which
        // addMarkers catches.
        ArrayList<Content> subcontent = content.getSubcontent();
        String contentIcon = content.getIcon();
        String startdate = content.getStartdate(), enddate = content.getEnddate();

        for (Content c : subcontent) {
            // An item at exactly 0,0 is taken as having no position and is skipped; 0.0,12.5 still
            // passes because only one of the two is zero.
            if (c.getLatitude() == 0 && c.getLongitude() == 0)
                continue;

            // Key for detecting clashes, for example "46.5,11.3"; it is built from the unshifted
            // coordinates, so every later marker at that spot gets the same single shift.
            String markerIdPosition = c.getLatitude() + "," + c.getLongitude();
            Double longitude = c.getLongitude();

            // copy content icon and dates
            c.setIcon(contentIcon);
            c.setEnddate(enddate);
            c.setStartdate(startdate);

            // make a shift to one side all position clashing markers
            if (markerPositions.contains(markerIdPosition))
                longitude += 9.000009e-05;

            Point feature_point = Point.fromLngLat(longitude, c.getLatitude());
            Feature feature = Feature.fromGeometry(feature_point);

            // The "icon" property is the image id that the unclustered layer reads, and "data" is
            // read back by onFeatureClicked.
            feature.addStringProperty("id", c.getId());
            feature.addStringProperty("icon", contentIcon);
            feature.addProperty("data", c.toJSONElement());
            symbolLayerIconFeatureList.add(feature);
            LatLng userLocation = new LatLng(c.getLatitude(), c.getLongitude());
            markerPositions.add(markerIdPosition);
            // add the marker location to the camera bounds
            latLngBoundsBuilder.include(userLocation);
        }
    }

    public void addMarkers(Content content) {
        try {
            addContentToFeatureList(content);
        } catch (Exception e) {
            // Any failure in one content is logged and dropped, so the markers added before it
            // stay in the lists.
            Logger.error("AddMarkers error: " + e.getMessage());
        }
    }

    private void loadMarkerIcon(final String id) {
        // Empty ids are skipped because they cannot be loaded as an image.
        if (!id.equals("")) {
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // If the style is gone or not set when the download finishes, the bitmap is
                    // dropped and the symbol stays without an image.
                    Style style = mapboxMap.getStyle();
                    if (style != null) {
                        Bitmap markerBitmap = BitmapUtils.getBitmapFromDrawable(resize(drawable));
                        if (markerBitmap == null) {
                            throw new IllegalArgumentException("Provided drawable couldn't be converted to a Bitmap.");
                        }
                        // Adds the resized bitmap under the same id that was missing, so the
                        // symbols using it redraw with it.
                        style.addImage(id, markerBitmap, false);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Added before the load starts, so the target is still held when Picasso calls back.
            iconTargets.add(target);
            Picasso.get().load(id).into(target);
        }
    }

    private void loadIcons(ArrayList<String> markerIcons) {
        try {
            // Each distinct icon URL starts its own download; a URL that fails is logged and keeps
            // the placeholder it was given in addClusteredGeoJsonSource.
            for (final String icon : markerIcons) {
                Target target = new Target() {
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        Logger.error("Could not load MapBox Bitmap", e);
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        Style style = mapboxMap.getStyle();
                        if (style != null) {
                            Bitmap markerBitmap = BitmapUtils.getBitmapFromDrawable(resize(drawable));
                            if (markerBitmap == null) {
                                throw new IllegalArgumentException("Provided drawable couldn't be converted to a Bitmap.");
                            }
                            // Adding an image under an id already in the style replaces the
                            // placeholder, so loaded markers switch from the default icon to their
                            // own.
                            style.addImage(icon, markerBitmap, false);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                iconTargets.add(target);
                Picasso.get()
                        .load(icon)
                        .into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Drawable resize(Drawable image) {
        // The cast assumes a BitmapDrawable, which both download targets always pass in.
        Bitmap b = ((BitmapDrawable) image).getBitmap();
        // Gives a square side of 48 scaled pixels; with a scaledDensity of 2.0 that is 96, so the
        // bitmap becomes 96x96 px, scaled without filtering and without keeping its aspect ratio.
        float markerSize = getResources().getDisplayMetrics().scaledDensity * 48;
        int markerSizeEx = Math.round(markerSize);
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, markerSizeEx, markerSizeEx, false);
        return new BitmapDrawable(getResources(), bitmapResized);
    }

    public void addClusteredGeoJsonSource(Style loadedMapStyle, List<Feature> features, int clusterRadius, float markerSize) {
        // Converts the colored marker drawable to a bitmap and scales it to 120x120 px; it is the
        // image each icon id starts with.
        defaultIcon = Bitmap.createScaledBitmap(BitmapUtils.getBitmapFromDrawable(getContext().getResources().getDrawable(AppUtils.getIcon("GNTIconMarkerColored"), getContext().getTheme())), 120, 120, false);

        AppColors appColors = mSettings.getSettings().getStyle().getColors();
        // Remove the layers and the source of a previous call

        String unClusteredLayerId = "unclustered-points";
        String clusterLayerId = "cluster-1-1";
        String sourceId = "GEOJSON_SOURCE_ID_1";
        String countLayerId = "symbol-count";

        // Layers are removed before their source, because a source still used by a layer cannot be
        // removed; this lets the method be called again with a new feature list.
        loadedMapStyle.removeLayer(unClusteredLayerId);
        loadedMapStyle.removeLayer("GeoJsonSource");
        loadedMapStyle.removeLayer(countLayerId);
        loadedMapStyle.removeLayer(clusterLayerId);
        loadedMapStyle.removeSource(sourceId);

        ArrayList<String> markerIcons = new ArrayList<>();
        for (Feature feature : features) {
            if (feature.hasProperty("icon")) {
                String currentIcon = feature.getStringProperty("icon");
                // Each icon id first gets the default bitmap so markers show at once; the real
                // image replaces it when loadIcons finishes.
                mapboxMap.getStyle().addImage(currentIcon, defaultIcon, false);
                // Each icon is listed only once, and empty ids are left out, so every URL is
                // downloaded a single time.
                if (!markerIcons.contains(currentIcon) && !currentIcon.equals(""))
                    markerIcons.add(currentIcon);
            }
        }
        loadIcons(markerIcons);
        FeatureCollection collection = FeatureCollection.fromFeatures(features);
        // Pass the GeoJSON source to the map for rendering

        GeoJsonOptions opts = new GeoJsonOptions();
        // Points within clusterRadius of each other merge into clusters up to zoom 14; above that
        // zoom every point is drawn on its own.
        opts.put("cluster", true);
        opts.put("clusterMaxZoom", 14);
        opts.put("clusterRadius", clusterRadius);

        geoJsonSource = new GeoJsonSource(sourceId, collection, opts);
        loadedMapStyle.addSource(geoJsonSource);

        // Layers are added in this order so that cluster circles draw above single markers and the
        // counts draw above the circles.
        addUnclusteredSymbolLayer(loadedMapStyle, markerSize);
        // Creating a circle layer for the clusters
        CircleLayer clusterCircleLayer = new CircleLayer(clusterLayerId, sourceId);
        // Circle fill uses the accent colour at alpha 240 of 255, and the stroke the same colour
        // at 110, so the ring around each circle looks lighter.
        clusterCircleLayer.setProperties(new PropertyValue[]{
                new PaintPropertyValue(Expression.color(androidx.core.graphics.ColorUtils.setAlphaComponent(appColors.getAccent_color(), 240)), "circle-color"),
                new PaintPropertyValue(18f, "circle-radius"),
                new PaintPropertyValue(Expression.color(androidx.core.graphics.ColorUtils.setAlphaComponent(appColors.getAccent_color(), 110)), "circle-stroke-color"),
                new PaintPropertyValue(5f, "circle-stroke-width")
        });

        // Only clustered features carry point_count, so this layer draws clusters only and the
        // unclustered layer uses the opposite filter.
        Expression clusterFilter = Expression.has("point_count");
        clusterCircleLayer.setFilter(clusterFilter);
        loadedMapStyle.addLayer(clusterCircleLayer);

        SymbolLayer count = new SymbolLayer(countLayerId, sourceId);
        // Shows each cluster's point_count as text, with overlap allowed so that counts are never
        // hidden by collision.
        count.setProperties(new PropertyValue[]{
                new LayoutPropertyValue(new Expression("to-string", Expression.get("point_count")), "text-field"),
                new LayoutPropertyValue(14f, "text-size"),
                new PaintPropertyValue(Expression.color(appColors.getText_icons_color()), "text-color"),
                new LayoutPropertyValue(true, "text-ignore-placement"),
                new LayoutPropertyValue(true, "text-allow-overlap"),
                new LayoutPropertyValue(true, "icon-allow-overlap")});

        loadedMapStyle.addLayer(count);
    }

    private void addUnclusteredSymbolLayer(Style loadedMapStyle, float markerSize) {
        String unclusteredLayerId = "unclustered-points";
        String sourceId = "GEOJSON_SOURCE_ID_1";
        // Create the layer
        SymbolLayer unclusteredLayer = new SymbolLayer(unclusteredLayerId, sourceId);

        // icon-image is read from each feature's "icon" property, so it must match the image ids
        // added to the style or loaded through the missing-image listener.
        unclusteredLayer.setProperties(new PropertyValue[]{
                new LayoutPropertyValue(Expression.get("icon"), "icon-image"),
                new LayoutPropertyValue(markerSize, "icon-size")
        });
        // This second call adds the overlap properties to those set just above; markers are drawn
        // even where they collide.
        unclusteredLayer.setProperties(new PropertyValue[]{
                new LayoutPropertyValue(true, "text-allow-overlap"),
                new LayoutPropertyValue(true, "icon-allow-overlap")});

        // show only the features that are not clusters
        Expression notClusterFilter = new Expression("!", Expression.has("point_count"));
        unclusteredLayer.setFilter(Expression.all(notClusterFilter));

        loadedMapStyle.addLayer(unclusteredLayer);
    }

    void initMapboxMap(MapboxMap mapboxMap) {
        // Zoom is kept between 2 and 22.
        mapboxMap.setMaxZoomPreference(22);
        mapboxMap.setMinZoomPreference(2);
        this.mapboxMap = mapboxMap;
        // Set the style after mapboxMap has been initialized

        int month = Calendar.getInstance().get(Calendar.MONTH);
        String mapStyle = "https://static.maptoolkit.net/styles/toursprung/terrain.json";
        // Calendar.MONTH counts from 0, so months 0 to 3 and 10 to 11 choose the alternate style;
        // for example April (3) is below 4 and takes it, while October (9) is not above 9 and
        // keeps the default.
        if (month < 4 || month > 9) {
            mapStyle = "https://static.maptoolkit.net/styles/toursprung/terrainwinter.json";
        }

        Style.Builder styleBuilder = new Style.Builder();
        styleBuilder.fromUri(mapStyle);
        mapboxMap.setStyle(styleBuilder, style -> {
            // Zero duration and delay make style changes apply at once instead of animating.
            style.setTransition(new TransitionOptions(0, 0, false));
            onStyleLoaded();
        });

        mapboxMap.addOnCameraMoveStartedListener(reason -> Logger.debug("move started"));
        mapboxMap.addOnCameraMoveCancelListener(() -> Logger.debug("move cancelled"));

        mapboxMap.addOnMapClickListener(this);
        // Called right after setStyle returns, before the style has loaded, so only work that
        // needs no style can happen in onMapBoxReady.
        onMapBoxReady();
    }

    public void moveCameraToLeavesBounds(FeatureCollection features) {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        if (features.features() != null) {
            for (Feature singleFeature : features.features()) {
                Point singleFeaturePoint = (Point) singleFeature.geometry();
                if (singleFeaturePoint != null)
                    latLngList.add(new LatLng(singleFeaturePoint.latitude(), singleFeaturePoint.longitude()));
            }
        }
        // At least two distinct points are needed; a single leaf gives no area to fit and the
        // camera stays put.
        if (latLngList.size() > 1) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.includes(latLngList);
            LatLngBounds latLngBounds = boundsBuilder.build();
            // Padding is 48 scaled pixels rounded; with a scaledDensity of 2.625 that is 126 px on
            // each side.
            float height = getResources().getDisplayMetrics().scaledDensity * 48;
            resetCameraPosition(latLngBounds, Math.round(height));
        }
    }

    /**
     * Called with the Content of a tapped marker; here it does nothing.
     */
    public void selectContent(Content content) {
        // Hook for subclasses
    }

    public void resetCamera() {
        // Runs only once some marker has been added, fitting the camera to every included point
        // with 230 px padding.
        if (markerPositions.size() > 0)
            resetCameraPosition(latLngBoundsBuilder.build(), 230);
    }

    public void resetCameraPosition(LatLngBounds bounds, int boundPadding) {
        if (bounds != null) {
            // Uses the same padding on all four sides and animates over 1300 ms; null bounds are
            // ignored.
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    boundPadding,
                    boundPadding,
                    boundPadding,
                    boundPadding), 1300);
        }
    }

    /**
     * Static and holding the fragment weakly, so a running LocationEngine does not keep a
     * destroyed fragment in memory.
     */
    public static class LocationChangeListeningActivityLocationCallback implements LocationEngineCallback<LocationEngineResult> {
        private final WeakReference<WSMapBoxMapFragment> activityWeakReference;
        /**
         * Time in milliseconds of the last fix that was recorded; it starts at 0, so the first fix
         * is always recorded.
         */
        long lastLocationUpdate = 0;

        public LocationChangeListeningActivityLocationCallback(WSMapBoxMapFragment activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        // The LocationEngineCallback interface's method which fires when the device's location has changed.
        @Override
        public void onSuccess(LocationEngineResult i) {
            WSMapBoxMapFragment activity = activityWeakReference.get();

            if (activity != null) {
                Location location = i.getLastLocation();
                if (location == null) {
                    return;
                }
                // Records a fix only when it is more than 15000 ms newer than the last recorded
                // one; for example, with 20000 recorded, a fix at 30000 is skipped and one at
                // 36000 is recorded.
                if (location.getTime() - lastLocationUpdate > 15000) {
                    Thread thread = new Thread(() -> updateLastLocationUpdate(location));
                    thread.start();
                }

                // Unlike the timestamp above, the map is updated on every non-null fix once the
                // map exists.
                if (activity.mapboxMap != null && i.getLastLocation() != null) {
                    activity.setLastUserLocation(location);
                }
            }
        }

        public void updateLastLocationUpdate(Location location) {
            lastLocationUpdate = location.getTime();
        }

        // The LocationEngineCallback interface's method which fires when the device's location can not be captured
        @Override
        public void onFailure(Exception exception) {
            // The LocationEngine failed somehow
        }
    }
}
