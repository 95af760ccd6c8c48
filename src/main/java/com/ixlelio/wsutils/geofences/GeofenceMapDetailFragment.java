/*
 * Shows a content's points of interest as clustered markers on a Mapbox map, with a bottom sheet
 * giving details of the tapped point. onCreateView gives the map base class this fragment's
 * layouts, and the base's callbacks then run the steps. initUI hides the sheet and wires the
 * locate-me button. onMapBoxReady centres the camera on the content's coordinates. onStyleLoaded
 * builds the markers and fits the camera to them. A feature tap finds the matching URL by the id
 * stored in the feature, fills the sheet's title, image and more button, and expands the sheet.
 * Static helpers take the fragment as an argument and forward to its private handlers.
 */
package com.ixlelio.wsutils.geofences;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonElement;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.widgets.GNTRoundCornersButton;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.checkins.CheckinClickListener;
import com.ixlelio.wsutils.fragments.checkins.FragmentClickListener;
import com.ixlelio.wsutils.fragments.maps.WSMapBoxMapFragment;
import com.ixlelio.wsutils.objects.Content;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;


public class GeofenceMapDetailFragment extends WSMapBoxMapFragment {

  float standardIconSize;
  Drawable standardIcon;

  private Content mContent;
  private ImageView locateMeButton;

  /**
   * These are the content's "poi" entries, filled in setMarkers. A tapped feature's id is matched
   * against this list to find its URL.
   */
  ArrayList<Content.URL> poiUrls = new ArrayList<>();
  /**
   * Set when a feature is tapped and read by the more button handler.
   */
  Content.URL selectedURL;

  public static GeofenceMapDetailFragment newInstance(Content content, boolean isInWebView) {
    GeofenceMapDetailFragment f = new GeofenceMapDetailFragment();

    f.mContent = content;

    return f;
  }

  private void handleLocateMeClick(View view) {
    locateMe();
  }

  public static void onLocateMeClick(GeofenceMapDetailFragment f, View view) {
    f.handleLocateMeClick(view);
  }


  private void handleExpandSheet() {
    // Expands the sheet fully. With skipCollapsed set in initUI, the sheet moves only between
    // hidden and expanded.
    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  public static void expandBottomSheet(GeofenceMapDetailFragment f) {
    f.handleExpandSheet();
  }


  private void handleMoreButtonClick(View v) {
    // Opens the tapped point's link. This works only after a feature tap has set selectedURL,
    // because the more button gets its listener only in that tap handler.
    WSFragmentActivity.launchWebView(mActivity, selectedURL.getLink(), null, null);
  }

  public static void onMoreButtonClick(GeofenceMapDetailFragment f, View v) {
    f.handleMoreButtonClick(v);
  }

  private void setButtons() {

    // The null check runs the lookup and the listener setup once, even though setButtons is called
    // from both initUI and onMapBoxReady.
    if (locateMeButton == null) {
      locateMeButton = mView.findViewById(WsUtilsViewIds.locateMeButton);
      locateMeButton.setOnClickListener(new CheckinClickListener(this, 1));
    }
  }

  private void setLocateMeButtonState() {

    Drawable icon;
    // The filled icon appears only when the location component exists and is enabled. Otherwise
    // the outline icon is used, and both are tinted with the style's text and icon colour.
    if (locationComponent != null) {
      if (locationComponent.isLocationComponentEnabled()) {
        icon = ColorUtils.getColorizedDrawable(locateMeButton.getContext(), AppUtils.getIcon("GNTIconNearMeFilled"), mSettings.getSettings().getStyle().getColors().getText_icons_color());
      } else {
        icon = ColorUtils.getColorizedDrawable(locateMeButton.getContext(), AppUtils.getIcon("GNTIconNearMe"), mSettings.getSettings().getStyle().getColors().getText_icons_color());
      }
    } else {
      icon = ColorUtils.getColorizedDrawable(locateMeButton.getContext(), AppUtils.getIcon("GNTIconNearMe"), mSettings.getSettings().getStyle().getColors().getText_icons_color());
    }

    locateMeButton.setImageDrawable(icon);
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) locateMeButton.getLayoutParams();
    // The button becomes a 30 dp square. A 30 dp corner radius is more than half its side, so the
    // background is drawn as a circle.
    params.width = params.height = AppUtils.convertDpToPixel(30);
    locateMeButton.setLayoutParams(params);

    locateMeButton.setBackgroundResource(R.drawable.button_background_rounded);
    // The cast requires the rounded background resource to inflate to a GradientDrawable. It is
    // then filled with the style's primary colour.
    GradientDrawable gradientShape = (GradientDrawable) locateMeButton.getBackground();
    gradientShape.setCornerRadius(AppUtils.convertDpToPixel(30));
    gradientShape.setColor(mSettings.getSettings().getStyle().getColors().getPrimary_color());
  }

  private LatLngBounds addMarkers(ArrayList<Content.URL> poiUrls) {

    try {

      LatLng latLng;
      com.mapbox.geojson.Feature feature;

      // Add all points that have coordinates
      for (Content.URL url : poiUrls) {

        // Exactly (0, 0) counts as having no coordinates, so that entry gets no marker. A point at
        // latitude 0, longitude 10 is still kept.
        if (url.getLatitude() == 0 && url.getLongitude() == 0)
          continue;

        JsonElement jsonUrl = url.toJSONElement();

        latLng = new LatLng(url.getLatitude(), url.getLongitude());
        // GeoJSON points take longitude first, the reverse of LatLng.
        feature = com.mapbox.geojson.Feature.fromGeometry(Point.fromLngLat(url.getLongitude(), url.getLatitude()));
        // The whole URL is stored as JSON under "data" so that onFeatureClicked can read its id
        // back. The icon name goes into "icon".
        feature.addProperty("data", jsonUrl);
        feature.addStringProperty("icon", url.getIcon());
        symbolLayerIconFeatureList.add(feature);

        latLngBoundsBuilder.include(latLng);
      }

      addClusteredGeoJsonSource(mapboxMap.getStyle(), symbolLayerIconFeatureList, 30, 1.0f);

      // Bounds only for more than one point
      if (poiUrls.size() > 1)
        return latLngBoundsBuilder.build();

    } catch (Exception e) {
      // Any failure is logged and null is returned, so the caller leaves the camera where it is.
      Logger.error("AddMarkers error: " + e.getMessage());
    }

    // Returns null with one or no poi entries, or after an error. A single point has no extent to
    // fit the camera to.
    return null;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // These base fields are set before super.onCreateView runs, so that call already sees this
    // fragment's layouts and margin flag.
    mainLayoutRessource = R.layout.fragment_geofencemapdetail;
    bottomSheetLayoutRessource = R.layout.geofencedetail_bottomsheet;
    hastTopMargin = false;

    super.onCreateView(inflater, container, savedInstanceState);
    initMapView(inflater, container, savedInstanceState, WsUtilsViewIds.geofenceMapDetailMapboxView);

    return mView;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initUI(Bundle savedInstanceState) {
    super.initUI(savedInstanceState);
    setButtons();
    // A peek height of 0 together with skipCollapsed lets the sheet only be hidden or expanded. It
    // starts hidden until a point is tapped.
    sheetBehavior.setPeekHeight(0);
    sheetBehavior.setFitToContents(true);
    sheetBehavior.setSkipCollapsed(true);
    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
  }

  /**
   * Is called when the status of the location component changes.
   *
   * @param state The state of the location component
   */
  @Override
  public void onLocationComponentStatusChanged(Boolean state) {
    super.onLocationComponentStatusChanged(state);
    // Refreshes the button icon whenever location tracking is switched on or off.
    setLocateMeButtonState();
  }

  @Override
  public void onMapBoxReady() {
    super.onMapBoxReady();

    // Set initial camera position if it's available
    if (mContent != null) {
      LatLng initialCenter = new LatLng(mContent.getLatitude(), mContent.getLongitude());
      // Starts at zoom 12 around the content's own coordinates. When there are several markers,
      // setMarkers later moves the camera to fit them.
      CameraPosition initialPosision = new CameraPosition(initialCenter, 12, -1, -1, null);
      mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(initialPosision));
    }

    setButtons();
    setLocateMeButtonState();


  }

  @Override
  public void onResume() {
    super.onResume();
    // The sheet is hidden on every resume, so coming back from the opened link shows the map
    // without the old details.
    if (sheetBehavior != null)
      sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
  }

  @Override
  public void onStyleLoaded() {
    super.onStyleLoaded();
    setMarkers();
  }

  @Override
  public void setMarkers() {

    if (mContent != null) {

      ArrayList<Content.URL> allUrls = mContent.getUrls();

      // The index i is the fallback id for entries whose id is 0, so features can be matched back
      // to them. For example, the third entry with id 0 gets id 2.
      for (int i = 0; i < allUrls.size(); i++) {
        Content.URL url = allUrls.get(i);

        if (url.getType().equals("poi")) {

          if (url.getId() == 0)
            url.setId(i);

          poiUrls.add(url);
        }
      }

      LatLngBounds boundingBox = addMarkers(poiUrls);
      if (boundingBox != null) {
        // Fits all markers with 300 px of padding on each side, animating over 1500 ms.
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundingBox, 300, 300, 300, 300), 1500);
      }
    }
  }

  @Override
  public void onFeatureClicked(Feature feature) {

    // Hides an open sheet first, so that it expands again with the newly tapped point's details.
    if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
      sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

    // Reads the id back from the "data" property that addMarkers attached to the feature.
    int id = feature.getProperty("data").getAsJsonObject().get("id").getAsInt();

    for (int i = 0; i < poiUrls.size(); i++) {

      if (poiUrls.get(i).getId() == id) {
        selectedURL = poiUrls.get(i);

        // The moreButton
        GNTRoundCornersButton moreButton = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_moreButton);
        // The more button appears only when the link is a valid URL. Otherwise it is removed from
        // the layout.
        if (AppUtils.isValidURL(selectedURL.getLink())) {
          moreButton.setVisibility(View.VISIBLE);
          moreButton.setOnClickListener(new FragmentClickListener(this, 3));
        } else
          moreButton.setVisibility(View.GONE);

        // The title
        GNTTextView titleTextView = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_title);
        titleTextView.setText(selectedURL.getTitle());

        // The imageview
        ImageView titleImageView = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_titleimage);
        // Clips the image to the view's outline so it follows the view's shape.
        titleImageView.setClipToOutline(true);

        // The image container
        if (AppUtils.isValidURL(selectedURL.getImage())) {

          ConstraintLayout imageContainer = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_imagecontainer);
          imageContainer.setVisibility(View.VISIBLE);

          LinearLayout contentBox = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_contentblock);
          ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentBox.getLayoutParams();
          // With an image, the content block moves down 150 dp to sit below it. Without one it
          // sits 48 dp from the top.
          layoutParams.topMargin = AppUtils.convertDpToPixel(150);
          contentBox.setLayoutParams(layoutParams);

          Picasso.get()
                  .load(selectedURL.getImage()).into(titleImageView, null);

        } else {
          ConstraintLayout imageContainer = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_imagecontainer);
          imageContainer.setVisibility(View.GONE);

          LinearLayout contentBox = mView.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_contentblock);
          ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentBox.getLayoutParams();
          layoutParams.topMargin = AppUtils.convertDpToPixel(48);
          contentBox.setLayoutParams(layoutParams);
        }

        // Show the bottom sheet with a little delay
        new Handler().postDelayed(this::handleExpandSheet, 150);

      }
    }

  }
}
