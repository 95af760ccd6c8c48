/*
 * Pager adapter showing one page per weather forecast in the list passed to setItems.
 * instantiateItem inflates a page and styles a header, three time-of-day blocks (morning, midday,
 * evening), each with a temperature, label and icon, and a description. It then adds the page to
 * the container and returns the view itself as the page key, which isViewFromObject compares and
 * destroyItem removes. Colors come from the theme in the DefaultSettings singleton. The header
 * shows today, tomorrow or a short localized date, based on the forecast's update time.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;
import util.date.TimeUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class WeatherForecastPagerAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Starts empty, so getCount is 0 until setItems is called.
     */
    private ArrayList<Content.Settings.WeatherForecast> forecasts;

    private Activity mActivity;

    public WeatherForecastPagerAdapter(Context context, Activity activity) {
        forecasts = new ArrayList<>();
        this.context = context;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return forecasts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position must lie within the current list, or get throws.
        Content.Settings.WeatherForecast forecast = forecasts.get(position);

        layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.view_weatherforecast_detailitem, container, false);

        DefaultSettings settings = DefaultSettings.getInstance();
        
        TextView headerView = view.findViewById(WsUtilsViewIds.weatherforcast_date);
        ThemeColorUtils.setFontType(headerView, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
        headerView.setTextColor(settings.getSettings().getStyle().getColors().getDark_primary_color());
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);

        TextView morningTempView = view.findViewById(WsUtilsViewIds.morning_temp);
        setTempLabel(morningTempView, forecast.getMorning_temp());

        TextView morningtextView = view.findViewById(WsUtilsViewIds.morning_text);
        // setTextLabel only styles the label; its text comes from the inflated layout.
        setTextLabel(morningtextView);

        setIcon(view.findViewById(WsUtilsViewIds.morning_icon), forecast.getIconbaseurl(), forecast.getMorning_icon());

        // Unlike the temperature and text helpers, setPosition does not check for a null view
        // before reading its layout params.
        setPosition(morningtextView);

        TextView middayTempView = view.findViewById(WsUtilsViewIds.midday_temp);
        setTempLabel(middayTempView, forecast.getMidday_temp());

        TextView middaytextView = view.findViewById(WsUtilsViewIds.midday_text);
        setTextLabel(middaytextView);

        setIcon(view.findViewById(WsUtilsViewIds.midday_icon), forecast.getIconbaseurl(), forecast.getMidday_icon());

        setPosition(middaytextView);

        TextView nightTempView = view.findViewById(WsUtilsViewIds.evening_temp);
        setTempLabel(nightTempView, forecast.getEvening_temp());

        TextView nighttextView = view.findViewById(WsUtilsViewIds.evening_text);
        setTextLabel(nighttextView);

        setIcon(view.findViewById(WsUtilsViewIds.evening_icon), forecast.getIconbaseurl(), forecast.getEvening_icon());

        setPosition(nighttextView);

        TextView descriptionView = view.findViewById(WsUtilsViewIds.weatherforcast_description);

        String locale = Locale.getDefault().getLanguage();
        String localeEn = "en";
        String localeDe = "de";

        // Fall back from the device language to English, then German
        String description = "";
        // Example: with device language "fr" and descriptions holding only "de", the first two
        // checks miss and the German text is used. An entry that exists but is empty also falls
        // through, because each later check tests for "".
        if (forecast.getDescriptions().getOrDefault(locale, null) != null) {
            description = forecast.getDescriptions().getOrDefault(locale, null);
        }

        if (description.equals("") && forecast.getDescriptions().getOrDefault(localeEn, null) != null) {
            description = forecast.getDescriptions().getOrDefault(localeEn, null);
        }

        if (description.equals("") && forecast.getDescriptions().getOrDefault(localeDe, null) != null) {
            description = forecast.getDescriptions().getOrDefault(localeDe, null);
        }

        // If no language matches, the description view shows an empty string.
        descriptionView.setText(description);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        // The header is cleared first, so it stays empty when the update time gives no date or
        // when formatting throws.
        headerView.setText("");
        Date displayDate = TimeUtils.getDate(forecast.getUpdateTime());
        if (displayDate != null) {
            if (AppUtils.isToday(displayDate)) {
                headerView.setText(StringResources.date_today);
            } else if (AppUtils.isTomorrow(displayDate)) {
                headerView.setText(StringResources.date_tomorrow);
            } else {
                try {
                    // Dates other than today and tomorrow use the SHORT date style of the device's
                    // default locale.
                    DateFormat shortFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                    headerView.setText(shortFormat.format(displayDate));
                } catch (Exception e) {
                    headerView.setText("");
                }
            }
        }

        // Inserting at index 0 puts the new page first among the container's children; the pager
        // positions pages itself.
        container.addView(view, 0);

        return view;
    }

    private void setTempLabel(TextView textView, int temp) {
        if (textView != null) {
            DefaultSettings settings = DefaultSettings.getInstance();

            // Always shows a Celsius suffix: a temperature of 21 shows as "21 °C".
            textView.setText(temp + " \u00b0C");

            ThemeColorUtils.setFontType(textView, GNTTextView.FONT_TYPE_BOLD, null);
            textView.setTextColor(settings.getSettings().getStyle().getColors().getPrimary_color());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
        }
    }

    private void setTextLabel(TextView textView) {
        if (textView != null) {
            DefaultSettings settings = DefaultSettings.getInstance();

            ThemeColorUtils.setFontType(textView, GNTTextView.FONT_TYPE_REGULAR, null);
            textView.setTextColor(settings.getSettings().getStyle().getColors().getDark_primary_color());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        }
    }

    private void setIcon(ImageView imageView, String basePath, String imageName) {
        // A null or empty base path or image name skips loading, so the icon keeps whatever the
        // layout provides.
        if (basePath != null && !basePath.isEmpty() && imageName != null && !imageName.isEmpty()) {
            // The base path and image name are joined with no separator added between them.
            Picasso.get().load(basePath + imageName).into(imageView, null);
        }
    }

    private void setPosition(TextView textView) {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // xdpi is a float, so the division is not truncated. Example: heightPixels 2000, xdpi 400,
        // densityDpi 420, density 2.625 gives 2000 × (400/420 × 2.625) = 5000, which is under
        // 6000.
        float yInches = dm.heightPixels * (dm.xdpi/dm.densityDpi * dm.density);
        if (yInches < 6000) {
            // Below the threshold the label's bottom margin becomes 16dp; otherwise the layout's
            // margin stays as inflated.
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            param.bottomMargin = AppUtils.convertDpToPixel(16);
        }
    }

    /**
     * Stores the given list reference and notifies the pager so it reads the new count and
     * rebuilds its pages.
     */
    public void setItems(ArrayList<Content.Settings.WeatherForecast> forecasts) {
        this.forecasts = forecasts;

        this.notifyDataSetChanged();
    }
}
