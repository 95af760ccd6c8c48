/*
 * Shows a map screen for one content item, with its title, its description and a list of its
 * sub-items, the virtual experiences, sorted out by distance from the user. onCreateView inflates
 * the layout, starts the map, fills the header from content, attaches an empty adapter and asks
 * for the last known location. When a location arrives, setAdapterContent rebuilds the adapter
 * from the content's subcontent with distances computed from that location. Tapping a row finds
 * its Content through the view holder stored in the row's tag and starts a WSVirtualExperience
 * check. When the base map sets markers, markers for content are added and clustered.
 */
package com.ixlelio.wsutils.fragments.virtualexperiences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.location.LocationCallback2;
import com.ixlelio.gntutils.location.LocationHelper;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.maps.WSMapBoxMapFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;

import recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;

public class WSVirtualExperiencesFragment extends WSMapBoxMapFragment {
    protected Content content;

    private GNTRecyclerView mExperiencessRecyclerView;
    private ExperienceAdapter mExperiencesAdapter;

    /**
     * The content is looked up once here and may be null. onCreateView and the location callback
     * both check for that before using it.
     */
    public static WSVirtualExperiencesFragment newInstance(String key) {
        WSVirtualExperiencesFragment fragment = new WSVirtualExperiencesFragment();
        fragment.dataKey = key;
        fragment.content = (Content) DataStore.getInstance().getData(fragment.dataKey);
        return fragment;
    }

    /**
     * Drops any previous adapter and attaches a new, empty one, so a later fill never adds to old
     * rows. Any exception thrown while building or attaching the adapter is swallowed.
     */
    private void resetExperienceAdapter() {
        try {
            if (mExperiencesAdapter != null) {
                mExperiencesAdapter.clear();
                mExperiencesAdapter = null;
            }
            mExperiencesAdapter = new ExperienceAdapter(getContext(), mActivity, "wschallengeitem");

            // The listener must be set before any rows are created, because
            // getExperiencesViewHolder attaches it only when a row is inflated. Rows inflated
            // earlier would never receive clicks.
            mExperiencesAdapter.clickListener = mExperiencesClickListener;
            mExperiencessRecyclerView.setAdapter(mExperiencesAdapter);

        } catch (Exception e) {

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_virtualexperiences, container, false);
        initMapView(inflater,container, savedInstanceState, WsUtilsViewIds.virtualExperiencesMapboxView);

        TextView poiTitle = mView.findViewById(WsUtilsViewIds.poidiscover_title);
        ThemeColorUtils.setFontType(poiTitle, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
        ThemeColorUtils.setTextSize(poiTitle, 32.0F, mActivity);

        TextView poiDescription = mView.findViewById(WsUtilsViewIds.poidiscover_description);
        ThemeColorUtils.setTextSize(poiDescription, 16.0F, mActivity);

        DefaultSettings settings = DefaultSettings.getInstance();
        // Without default settings the title keeps the colour from its layout.
        if(settings != null) {
            poiTitle.setTextColor(settings.getSettings().getStyle().getColors().getPrimary_color());
        }

        // The locate-me button is looked up and wired only if the base class hasn't already set
        // it.
        if (locateMeButton == null) {
            locateMeButton = (ImageView) mView.findViewById(WsUtilsViewIds.locateMeButton);
            locateMeButton.setOnClickListener(v -> locateMe());
        }
        if(content != null) {
            poiTitle.setText(content.getTitle());
            poiDescription.setText(content.getContent());
        }

        try {
            mExperiencessRecyclerView = mView.findViewById(WsUtilsViewIds.experienes_recyclerview);

            resetExperienceAdapter();
        } catch (Exception e) {
        }

        // The list is filled only when a last location is delivered. On failure it stays empty.
        LocationHelper.getLastLocation(mActivity, new LocationCallback2() {
            @Override
            public void onLocated(Location location) {
                // content is checked for null here, like the title and description above.
                if (content != null) {
                    setAdapterContent((ArrayList)content.getSubcontent(),location);
                }
            }

            @Override
            public void onLocatedFailure() {
            }
        });
        return mView;
    }

    /**
     * Resets the adapter, then copies every subcontent item into a new Contents and computes each
     * item's distance from the given location. The objects argument only decides whether the copy
     * runs, and the items are read from content itself. For example, three subcontent items give
     * three rows, each with a distance label.
     */
    private void setAdapterContent(ArrayList objects,Location location) {
        resetExperienceAdapter();
        Contents filteredContents = new Contents();
        if (objects != null) {
            for (int i = 0; i < content.getSubcontent().size(); i++) {
                filteredContents.addContent(content.getSubcontent().get(i));
            }
        }


        // location must be non-null here. Distances are computed even when nothing was copied.
        filteredContents.setDistances(location.getLatitude(),location.getLongitude());
        mExperiencesAdapter.addAll((ArrayList) filteredContents.getContents());
    }

    @Override
    public void onMapBoxReady() {
        super.onMapBoxReady();
    }

    /**
     * Sorts the marker positions after this content's markers are added. The clustered source is
     * added only when there is at least one marker, and the camera is reset either way.
     */
    @Override
    public void setMarkers() {
        super.setMarkers();
        addMarkers(content);
        Collections.sort(markerPositions);
        if (markerPositions.size() > 0)
            addClusteredGeoJsonSource(mapboxMap.getStyle(), symbolLayerIconFeatureList, 30, 1.0F);
        resetCamera();

    }

    public View.OnClickListener mExperiencesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {

            // The cast works because every ExperiencesViewHolder stores itself as its row's tag. A
            // negative position, as for a row that is being removed or is not yet bound, is
            // ignored.
            ExperiencesViewHolder holder = (ExperiencesViewHolder) clickedView.getTag();
            int itemPosition = holder.getBindingAdapterPosition();
            if (itemPosition >= 0) {
                Content experience = (Content) mExperiencesAdapter.get(itemPosition);
                selectContent(experience);
            }
        }
    };

    /**
     * Lets WSVirtualExperience start screens that return a result. Both OK and CANCELED are
     * accepted without further action.
     */
    ActivityResultLauncher experienceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        switch (result.getResultCode()) {
            case Activity.RESULT_OK: {
                break;
            }
            case Activity.RESULT_CANCELED: {
                break;
            }
        }
    });

    /**
     * A new WSVirtualExperience is built for each selection and its check is run against the
     * tapped content.
     */
    @Override
    public void selectContent(Content content) {
        WSVirtualExperience experience = new WSVirtualExperience(mActivity, experienceLauncher, content);
        experience.check();
    }

    /**
     * Begins with an empty backing list, and adds rows only through addAll from setAdapterContent.
     * filterData returns null.
     */
    public static class ExperienceAdapter extends FilterableAdapter {
        public View.OnClickListener clickListener;

        private LayoutInflater layoutInflater;
        private Context context;
        private Activity mActivity;

        public String displayType = "";


        public ExperienceAdapter(Context context, Activity mActivity, String displayType) {
            super();
            mObjects = new ArrayList<>();
            this.context = context;
            this.mActivity = mActivity;
            this.displayType = displayType;
        }

        @Override
        public int getItemCount() {
            super.getItemCount();
            return super.getItemCount();
        }

        @Override
        public ArrayList<Object> filterData(String filterString) {
            return null;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return getExperiencesViewHolder(parent);
        }

        /**
         * Each row is inflated from the adapter's stored context and gets the click listener only
         * if one was set before this call.
         */
        private BaseViewHolder getExperiencesViewHolder(ViewGroup parent) {
            layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.view_virtualexperiences_experience_item, parent, false);
            if (clickListener != null) view.setOnClickListener(clickListener);
            return new WSVirtualExperiencesFragment.ExperiencesViewHolder(view);
        }
    }

    public static class ExperiencesViewHolder extends BaseViewHolder {
        TextView mTitleLabel;
        TextView mDistanceLabel;

        /**
         * Storing the holder as the view's tag lets the shared click listener find it from the
         * clicked view.
         */
        public ExperiencesViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            mTitleLabel = itemView.findViewById(WsUtilsViewIds.experiences_item_title);
            ThemeColorUtils.setTextSize(mTitleLabel, 18.0F, itemView.getContext());
            ThemeColorUtils.setFontType(mTitleLabel, GNTTextView.FONT_TYPE_BOLD, null);

            mDistanceLabel = itemView.findViewById(WsUtilsViewIds.experiences_distance_label);
            ThemeColorUtils.setTextSize(mDistanceLabel, 12.0F, itemView.getContext());
            ThemeColorUtils.setFontType(mDistanceLabel, GNTTextView.FONT_TYPE_BOLD, null);
        }

        @Override
        public void onBindViewHolder(Object object, int position) {
            Content content = (Content) object;
            String subtitle = content.getTitle();
            mTitleLabel.setText(subtitle);
            // Shows the distance that setDistances computed when the list was filled.
            mDistanceLabel.setText(String.valueOf(content.getDistaneFormated()));
        }



        @Override
        public void onViewRecycled() {
        }
    }



    /**
     * If the permission is denied, the system settings page for this app's package opens, where
     * the user can grant it by hand. If it is granted, only a log line is written.
     */
    private ActivityResultLauncher mPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
            Logger.error("TAG", "onActivityResult: PERMISSION GRANTED");
        } else {
            Logger.error("TAG", "onActivityResult: PERMISSION DENIED");
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    });

    /**
     * When the location component turns off, the camera is reset. A true status is only passed to
     * the base class.
     */
    @Override
    public void onLocationComponentStatusChanged(Boolean status) {
        super.onLocationComponentStatusChanged(status);
        if(status == false) {
            resetCamera();
        }
    }

}
