/*
 * Displays the current weather for a place query: temperature in Celsius, condition text, place
 * name and local time, over a blurred app image. The query is kept both in a field and in the
 * arguments bundle, so onCreate can restore it after the fragment is recreated. Each onResume
 * either requests the weather through WsApi with the query as "q", or redraws if data is already
 * loaded. The shared mCallback keeps the current-weather part of the response and calls createUI.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.CurrentWeather;
import com.ixlelio.wsutils.objects.Weather;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.collection.ArrayMap;
import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the current weather for a search query.
 *
 * The weather is loaded in {@link WSCurrentWeather#getWeather()} before the ui is created.
 */

public class WSCurrentWeather extends WSBaseFragment {

    private static final String TAG = WSCurrentWeather.class.getName();
    private static final String ARG_SEARCH_QUERY = "search_query";

    /**
     * Inflated once and reused when the view is requested again.
     */
    private View mView;

    private DefaultSettings mSettings;

    private ImageView mBackground;
    private TextView mName;
    private TextView mTemp;
    private TextView mCondition;
    private TextView mLocalTime;

    private CurrentWeather mWeather;
    private String mSearchQuery;

    private ThrowableCallback<Weather> mCallback = new ThrowableCallback<Weather>() {
        @Override
        public void onSuccess(Weather object) {
            // A null response is ignored, which leaves the fields empty until the next onResume
            // tries again.
            if (object != null) {
                mWeather = object.getCurrentWeather();
                createUI();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    public static WSCurrentWeather newInstance(String searchQuery){
        WSCurrentWeather fragment = new WSCurrentWeather();
        // An empty bundle is attached first so that setSearchQuery can write the query into it.
        fragment.setArguments(new Bundle());
        fragment.setSearchQuery(searchQuery);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        if (getArguments() != null) {
            // Falls back to the field's value when the bundle holds no query.
            mSearchQuery = getArguments().getString(ARG_SEARCH_QUERY, mSearchQuery);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_current_weather, container, false);

            try {

                mBackground = mView.findViewById(WsUtilsViewIds.background);
                mTemp = mView.findViewById(WsUtilsViewIds.weather_temp);
                mCondition = mView.findViewById(WsUtilsViewIds.weather_condition);
                mLocalTime = mView.findViewById(WsUtilsViewIds.weather_local_time);
                mName = mView.findViewById(WsUtilsViewIds.weather_name);

                if (mSettings != null){
                    // Pads the whole layout down by the settings' top margin.
                    mView.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mWeather == null) {
            getWeather();
        } else {
            createUI();
        }

    }

    private void getWeather() {
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("q", mSearchQuery);
            WsApi.getWeather(getContext(), params, mCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createUI() {
        // Runs only when data is present and the fragment is attached, because the callback can
        // return after the fragment is detached.
        if (mWeather != null && isAdded()) {

            try {
                if (getContext() != null) {
                    RequestCreator creator = Picasso.get().load(R.drawable.app_image);
                    // Blur radius 25 with sampling 10. The background is always the bundled image,
                    // not one tied to the weather.
                    creator.transform(new BlurTransformation(getContext(), 25, 10));
                    creator.into(mBackground);
                }

                // A temperature of 21 becomes "21 °C".
                AppUtils.setText(mTemp, String.valueOf(mWeather.getTempC()) + " °C");
                AppUtils.setText(mCondition, mWeather.getCondition());
                AppUtils.setText(mName, mWeather.getName());

                // The API gives local time in RFC 822 form. The English locale lets day and month
                // names parse whatever the device language is.
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                Date date = dateFormat.parse(mWeather.getLocalTimeRFC822());
                // Date.toString prints the instant in the device's default time zone, not the
                // place's own zone. A parse failure lands in the catch and leaves this field
                // unset, while the other texts are already shown.
                AppUtils.setText(mLocalTime, date.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
        if (getArguments() != null) {
            getArguments().putString(ARG_SEARCH_QUERY, searchQuery);
        }
    }

}
