/*
 * Shows one check-in challenge location on a Mapbox map with a bottom-sheet detail panel, and lets
 * the user check in there when close enough. newInstance pulls the Content from DataStore,
 * onCreateView fills the panel and decides whether the check-in button shows, and the map
 * callbacks (setMarkers, onMapBoxReady, setLastUserLocation) place the marker and frame the
 * camera. A check-in click refreshes the session, reads the last known device location and passes
 * it to checkContent. checkContent tests the distance against the content's radius and queues the
 * check-in call in OfflineQueue before sending it. Every exit path ends the hosting activity
 * through closeMe with a result code.
 */
package com.ixlelio.wsutils.fragments.checkinchallenges;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.widgets.GNTButtonInvers;
import com.ixlelio.gntutils.widgets.GNTRoundCornersButton;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.QueuedApiCall;
import com.ixlelio.wsutils.OfflineQueue;
import com.ixlelio.wsutils.fragments.maps.WSMapBoxMapFragment;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.session.SessionCallback;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PaintPropertyValue;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.squareup.picasso.Picasso;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import challenges.CheckinChallenge;
import com.mapbox.mapboxsdk.utils.BitmapUtils;
import com.mapbox.android.core.permissions.PermissionsManager;
import util.date.TimeUtils;

public class WSCheckinChallengesMapFragment extends WSMapBoxMapFragment
{
    private static final String CIRCLE_CENTER_ICON_ID = "CIRCLE_CENTER_ICON_ID";
    private static final String CIRCLE_CENTER_LAYER_ID = "CIRCLE_CENTER_LAYER_ID";
    private static final String CIRCLE_CENTER_SOURCE_ID = "CIRCLE_CENTER_SOURCE_ID";
    private static final String TURF_CALCULATION_FILL_LAYER_ID = "TURF_CALCULATION_FILL_LAYER_ID";
    private static final String TURF_CALCULATION_FILL_LAYER_GEOJSON_SOURCE_ID = "TURF_CALCULATION_FILL_LAYER_GEOJSON_SOURCE_ID";
    /**
     * Cached marker drawable; while it is non-null, addMarker skips loading the icon and
     * registering it with the map style again.
     */
    Drawable standardIcon;
    /**
     * Scale that would draw the marker icon about 30 dp tall; set on the first addMarker call.
     */
    float standardIconSize;
    private int circleSteps = 180;
    private int circleRadius = 200;

    /**
     * Adds only one marker for the selected poi
     * @param content poi content
     * @param systemImageName system image
     */
    private void addMarker(Content content, String systemImageName)
    {
        // Any failure here, such as a style that is not loaded yet, is only logged, so the map
        // simply shows no marker.
        try
        {
            if(standardIcon==null)
            {
                Drawable standardIconDraw = getContext().getResources().getDrawable(AppUtils.getIcon(systemImageName), getContext().getTheme());

                // Fallback scale that sizes the icon to 100 px, used if the density lookup below
                // throws.
                standardIconSize = (float) (100.0 / standardIconDraw.getIntrinsicHeight());

                try
                {
                    // Example: with density 3.0 and an intrinsic height of 90 px, the scale is 3.0
                    // * 30 / 90 = 1.0.
                    standardIconSize = (float) (mActivity.getResources().getDisplayMetrics().density * 30.0 / standardIconDraw.getIntrinsicHeight());
                }
                catch(Exception ignored) {}

                // The bitmap is registered in the style under systemImageName, so marker features
                // can refer to the icon by that id.
                mapboxMap.getStyle().addImage(systemImageName, BitmapUtils.getBitmapFromDrawable(standardIconDraw), false);
                standardIcon = standardIconDraw;
            }

            List<LatLng> markerPositions = new ArrayList<>();
            List<Feature> symbolLayerIconFeatureList = new ArrayList<>();

            // Coordinates of exactly (0, 0) are treated as a missing position. The feature list
            // then stays empty, and an empty source is still added below.
            if(content.getLatitude()!=0.0 || content.getLongitude()!=0.0)
            {
                JsonElement jsonElement = content.toJSONElement();

                LatLng markerPosition = new LatLng(content.getLatitude(), content.getLongitude());

                Feature symbolLayerIconFeature = Feature.fromGeometry(Point.fromLngLat(content.getLongitude(), content.getLatitude()));

                // The whole content is attached as JSON under "data", and its icon URL under
                // "icon", for use by the map layers.
                symbolLayerIconFeature.addProperty("data", jsonElement);
                symbolLayerIconFeature.addStringProperty("icon", content.getIcon());
                
                symbolLayerIconFeatureList.add(symbolLayerIconFeature);

                markerPositions.add(markerPosition);
            }

            addClusteredGeoJsonSource(mapboxMap.getStyle(), symbolLayerIconFeatureList, 30, 1.0f);
        }
        catch(Exception ex)
        {
            Logger.e("AddMarkers error: "+ex.getMessage());
        }
    }

    /**
     * Checks if the current content can be checked in
     * @param content poi content
     * @param currentLocation current user location
     */
    private void checkContent(Content content, Location currentLocation)
    {
        // Does nothing when either argument is null, which includes the case where the fused
        // provider has no last known location.
        if(content!=null && currentLocation!=null)
        {
            Logger.d("Location accuracy: "+currentLocation.getAccuracy());
            // setDistance stores the distance from the user's position on the content itself, and
            // getDistance reads it back on the next line.
            content.setDistance(currentLocation.getLatitude(), currentLocation.getLongitude());

            // The GPS accuracy is subtracted to give the user the benefit of the doubt. Example:
            // distance 250 m, accuracy 60 m and radius 200 m give 190, which is not over 200, so
            // the check-in goes ahead.
            if((content.getDistance() - currentLocation.getAccuracy()) > content.getSettings().getRadius())
            {
                DialogUtils.createOKDialog(mActivity, getString(StringResources.not_close_enought_to_checkin), new ConfirmDialogListener()
                {
                    @Override
                    public void onPositiveClick(AlertDialog dialog)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(AlertDialog dialog)
                    {
                        dialog.dismiss();
                    }
                }).show();
            }
            else
            {
                // The content is serialized with Gson and stored in the offline queue before any
                // network attempt, so the check-in is kept even when there is no connection.
                String postData = new Gson().toJson(content);
                final QueuedApiCall queuedApiCall = new QueuedApiCall("checkinChallengeCheckin", postData);
                OfflineQueue.storeItemToQueue(mActivity, queuedApiCall);

                if(AppUtils.isNetworkAvailable(mActivity))
                {
                    queuedApiCall.makeApiCall(mActivity, new VolleyCallback<CheckinChallenge>()
                    {
                        @Override
                        public void onSuccess(CheckinChallenge result)
                        {
                            // After a successful call the screen always closes with RESULT_OK,
                            // either straight away or when the user confirms the server's alert
                            // message.
                            Logger.d("WSAPI2.checkinChallengeCheckin response");

                            if (result.getAlertMessage() != null)
                            {
                                DialogUtils.createSuccessDialog(mActivity, result.getAlertMessage().getText(), new ConfirmDialogListener()
                                {
                                    @Override
                                    public void onPositiveClick(AlertDialog dialog)
                                    {
                                        dialog.dismiss();
                                        closeMe(Activity.RESULT_OK);
                                    }

                                    @Override
                                    public void onNegativeClick(AlertDialog dialog)
                                    {
                                        // Dismissing with the negative button leaves the screen
                                        // open and sets no result.
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                            else
                            {
                                closeMe(Activity.RESULT_OK);
                            }
                        }

                        @Override
                        public void onError(VolleyError error)
                        {
                            Logger.d("WSAPI2.checkinChallengeCheckin error");

                            // A failed request ends the activity with RESULT_CANCELED. The queued
                            // item was already stored above.
                            closeMe(Activity.RESULT_CANCELED);
                        }
                    });
                }
                else
                {
                    // Offline path: an explanatory dialog is shown, and the user's confirmation
                    // closes the screen with RESULT_OK, because the check-in is already in the
                    // queue.
                    DialogUtils.createOKDialog(mActivity,
                            "Du hast im Moment keine Internetverbindung. Wir werden versuchen, den CheckIn zu speichern, sobald Du die App wieder mit einer aufrechten Internetverbindung \u00f6ffnest.",
                            new ConfirmDialogListener()
                            {
                                @Override
                                public void onPositiveClick(AlertDialog dialog)
                                {
                                    dialog.dismiss();
                                    closeMe(Activity.RESULT_OK);
                                }

                                @Override
                                public void onNegativeClick(AlertDialog dialog)
                                {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Sets the activity result and finishes the hosting activity, so the caller sees the outcome
     * of this screen.
     */
    private void closeMe(int resultCode)
    {
        mActivity.setResult(resultCode);
        mActivity.finish();
    }

    private void drawPolygonCircle(Point centerPoint)
    {
        mapboxMap.getStyle(new Style.OnStyleLoadedCallback()
        {
            @Override
            public void onStyleLoaded(Style style)
            {
            }
        });
    }

    /**
     * Adds a fill layer that reads from the TURF source id, with a fixed colour at 0.5 opacity. It
     * is stacked below the circle-centre layer id so it does not cover that layer's features. It
     * runs inside getStyle's callback so the style is loaded when the layer is added.
     */
    private void initPolygonCircleFillLayer()
    {
        mapboxMap.getStyle(new Style.OnStyleLoadedCallback()
        {
            @Override
            public void onStyleLoaded(Style style)
            {
                FillLayer turfCircleFillLayer = new FillLayer(TURF_CALCULATION_FILL_LAYER_ID, TURF_CALCULATION_FILL_LAYER_GEOJSON_SOURCE_ID);

                PropertyValue[] paintProperties = new PropertyValue[]{
                        new PaintPropertyValue(Expression.color(Color.parseColor("#66a103")), "fill-color"),
                        new PaintPropertyValue(0.5f, "fill-opacity"),
                };
                turfCircleFillLayer.setProperties(paintProperties);
                style.addLayerBelow(turfCircleFillLayer, CIRCLE_CENTER_LAYER_ID);
            }
        });
    }

    /**
     * The session is refreshed or the user logged in first. Only then is location read, and only
     * if location permission was granted; without the permission a click does nothing.
     */
    public void onCheckinClick(View v)
    {
        WsSession.getInstance().refreshOrLoginOrCallback(getContext(), new SessionCallback() {
            @Override
            public void ready() {
                if(PermissionsManager.areLocationPermissionsGranted(getContext()))
                {
                    FusedLocationProviderClient locationProvider = LocationServices.getFusedLocationProviderClient(mActivity);
                    // A fresh last-known location is fetched on each click instead of reusing the
                    // value stored in onCreateView. It may be null, which checkContent ignores.
                    locationProvider.getLastLocation().addOnSuccessListener(location -> {
                        lastUserLocation = location;
                        checkContent(mContent, lastUserLocation);
                    });
                }
            }

            @Override
            public void error(VolleyError error) {
                // 0 is the value of Activity.RESULT_CANCELED, so a session error closes the screen
                // as cancelled.
                closeMe(0);
            }
        });
    }

    public void onBackClick(View v)
    {
        handleBackPressed();
    }

    public void openWebsite(View v)
    {
        // Assumes a "website" URL exists. onCreateView attaches this handler only in that case.
        WSFragmentActivity.launchWebView(mActivity, mContent.getUrl("website").getLink(), null, null);
    }

    /**
     * The challenge location shown by this fragment, set only in newInstance. When it is null,
     * onCreateView closes the screen immediately.
     */
    private Content mContent;

    /**
     * Set to true only in newInstance. An instance created any other way keeps false, and
     * onCreateView then hides the check-in button.
     */
    private boolean checkinEnabled;

    private void expandBottomSheet()
    {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Stores the last user location.
     *
     * @param location the current position of the user.
     */
    private void storeLastUserLocation(Location location)
    {
        this.lastUserLocation = location;
    }

    /**
     * Creates a new Instance of an MapBoxMapFragment.
     *
     * @return the MapBoxMapFragment.
     */
    public static WSCheckinChallengesMapFragment newInstance(String dataKey)
    {
        // The content is read from DataStore at creation time, so dataKey must already be stored.
        // DataStore hands an entry over once, so a missing entry, as after recreation, closes the screen.
        WSCheckinChallengesMapFragment result = new WSCheckinChallengesMapFragment();
        result.dataKey = dataKey;
        result.mContent = (Content)DataStore.getInstance().getData(result.dataKey);
        result.checkinEnabled = true;

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Bails out before any view is inflated. Returning null means the fragment shows no view
        // while the activity finishes.
        if(mContent == null)
        {
            closeMe(Activity.RESULT_CANCELED);
            return null;
        }

        // These fields are assigned before super.onCreateView, which builds mView with the main
        // and bottom-sheet layouts chosen here.
        mainLayoutRessource = R.layout.fragment_geofencemapdetail;
        bottomSheetLayoutRessource = R.layout.checkinchallenges_bottomsheet;
        hastTopMargin = false;
        super.onCreateView(inflater, container, savedInstanceState);

        initMapView(inflater, container, savedInstanceState, WsUtilsViewIds.geofenceMapDetailMapboxView);

        GNTRoundCornersButton checkinButton = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_checkinButton);
        checkinButton.setVisibility(View.VISIBLE);
        checkinButton.setOnClickListener(this::onCheckinClick);

        ImageView imageView;
        // The icon is loaded only when the icon string is non-empty. Otherwise the image view
        // keeps its layout default.
        if(!this.mContent.getIcon().equals(""))
        {
            imageView = mView.findViewById(WsUtilsViewIds.checkinchallenge_panelmap_icon_imageview);
            Picasso.get().load(this.mContent.getIcon()).into(imageView, null);
        }

        imageView = mView.findViewById(WsUtilsViewIds.checkinchallenge_panelmap_close_button);
        imageView.setOnClickListener(this::onBackClick);


        // The close icon is tinted with the configured text/icon colour and sized to 24 dp square.
        imageView.setImageDrawable(ColorUtils.getColorizedDrawable(imageView.getContext(), R.drawable.ic_icon_closefilled, mSettings.getSettings().getStyle().getColors().getText_icons_color()));

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = AppUtils.convertDpToPixel(24);
        imageView.setLayoutParams(layoutParams);

        imageView.setBackgroundResource(R.drawable.button_background_rounded);

        // The cast requires the rounded button background resource to be a shape drawable. Its
        // corners and fill are then set to 25 dp and the primary colour.
        GradientDrawable drawable = (GradientDrawable) imageView.getBackground();
        drawable.setCornerRadius(AppUtils.convertDpToPixel(25));
        drawable.setColor(mSettings.getSettings().getStyle().getColors().getPrimary_color());

        // This listener replaces the one set earlier, so the close button finishes the activity
        // with RESULT_CANCELED.
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeMe(Activity.RESULT_CANCELED);
            }
        });

        Date startDate = TimeUtils.getDate(mContent.getStartdate());
        Date endDate = TimeUtils.getDate(mContent.getEnddate());
        Date currentDate = new Date();

        CheckinChallenge mChallenge = WSCheckinChallengesFragment.mChallenge;
        // The button is hidden if the challenge already lists this content among the user's
        // check-ins. It is also hidden if now is not strictly after the start date or not strictly
        // before the end date.
        if((mChallenge!=null && mChallenge.getUserCheckins().getContentIds().contains(mContent.getId())) || !currentDate.after(startDate) || !currentDate.before(endDate))
        {
            checkinButton.setVisibility(View.GONE);
        }
        else
        {
            checkinButton.setVisibility(View.VISIBLE);
        }

        // This runs after the date check, so a disabled check-in hides the button whatever that
        // check decided.
        if(!checkinEnabled)
        {
            checkinButton.setVisibility(View.GONE);
        }

        GNTButtonInvers websiteButton = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_moreButton);
        // The website button appears only when the content has a "website" URL, which openWebsite
        // relies on.
        if(mContent.getUrl("website")!=null)
        {
            websiteButton.setVisibility(View.VISIBLE);
            websiteButton.setOnClickListener(this::openWebsite);
        }
        else
        {
            websiteButton.setVisibility(View.GONE);
        }

        
        final GNTTextView titleTextView = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_title);
        titleTextView.setText(this.mContent.getTitle());

        ImageView titleImageView = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_titleimage);
        titleImageView.setClipToOutline(true);

        // With a valid image URL, the image container shows and the content block moves down 150
        // dp to sit under it. Otherwise the container is hidden and the block starts at 88 dp.
        if(AppUtils.isValidURL(mContent.getImage()))
        {
            ConstraintLayout imageLayout = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_imagecontainer);
            imageLayout.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams newParams = (ConstraintLayout.LayoutParams)((LinearLayout)mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_contentblock)).getLayoutParams();
            newParams.topMargin = AppUtils.convertDpToPixel(150);
            ((LinearLayout)mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_contentblock)).setLayoutParams(newParams);

            Picasso.get().load(mContent.getImage()).into(titleImageView,null);
        }
        else
        {
            ConstraintLayout imageLayout = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_imagecontainer);
            imageLayout.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams newParams2 = (ConstraintLayout.LayoutParams)((LinearLayout)mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_contentblock)).getLayoutParams();
            newParams2.topMargin = AppUtils.convertDpToPixel(88);
            ((LinearLayout)mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_contentblock)).setLayoutParams(newParams2);
        }

        // The Handler is created on the UI thread here, so the sheet expands on that thread 150 ms
        // after the view is built instead of right away.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                expandBottomSheet();
            }
        }, 150);

        // Stores an early last-known location when permission is already granted. A check-in click
        // fetches its own location again.
        if(PermissionsManager.areLocationPermissionsGranted(getContext()))
        {
            FusedLocationProviderClient locationProvider = LocationServices.getFusedLocationProviderClient(mActivity);
            locationProvider.getLastLocation().addOnSuccessListener(this::storeLastUserLocation);
        }

        return mView;
    }

    @Override
    public void onMapBoxReady()
    {
        super.onMapBoxReady();

        if(this.mContent!=null)
        {
            // Centres the camera on the content at zoom 15 before locateMe runs.
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(new LatLng(this.mContent.getLatitude(), this.mContent.getLongitude()), 15, -1, -1, null)));
        }

        locateMe();
    }

    @Override
    public void setLastUserLocation(Location location)
    {
        // Frames both the user and the content. Example: the builder includes the two points, and
        // the resulting bounds are shown with padding around them.
        this.lastUserLocation = location;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        LatLng markerPosition = new LatLng(location.getLatitude(), location.getLongitude());
        boundsBuilder.include(markerPosition);

        markerPosition = new LatLng(mContent.getLatitude(), mContent.getLongitude());
        boundsBuilder.include(markerPosition);

        int padding = 300;
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding, padding, padding, padding), 1500);

        // keep the bottom sheet from covering the bounds
        padding = 200;
        // The left and right padding is 200 px, the top padding is 0, and the bottom padding is
        // the bottom sheet's current height in px.
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding, 0, padding, bottomSheet.getHeight()), 1500);
    }

    @Override
    public void setMarkers()
    {
        // The base class markers are set first. Then the single content marker is added, followed
        // by the fill layer, which is placed relative to the circle-centre layer.
        super.setMarkers();

        if(mContent!=null)
        {
            addMarker(mContent, "GNTIconMarkerColored");
            initPolygonCircleFillLayer();
            drawPolygonCircle(Point.fromLngLat(mContent.getLongitude(), mContent.getLatitude()));
        }
    }
}
