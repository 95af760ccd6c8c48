/*
 * ViewPager adapter that shows one page per ContentTime period in the times list. instantiateItem
 * inflates a fresh page, attaches it and fills it in. Each page gets a date range line, a time
 * range line and seven weekday labels. A label is bold, primary-colored and fully opaque when the
 * period's weekday list contains that day's lowercase English name, and regular and faded
 * otherwise. Each page view is its own key, so isViewFromObject compares it with the view, and
 * destroyItem detaches it. setItems swaps in a new list and notifies the pager.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.ContentTime;
import util.date.TimeUtils;

import java.util.ArrayList;

public final class OpeningTimesPagerAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private Context context;


    /**
     * Public and replaceable. getCount reads its size directly, so it must never be null.
     */
    public ArrayList<ContentTime> times = new ArrayList<>();
    private Activity mActivity;


    public OpeningTimesPagerAdapter(Context context, Activity activity) {
        this.context = context;
        mActivity = activity;
    }


    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContentTime time = times.get(position);


        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_openingtimes_item, container, false);

        // The PagerAdapter contract requires the page to be added to the container before its key
        // is returned.
        container.addView(view);

        setUI(view, time);


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }



    public void setItems(ArrayList<ContentTime> items) {
        times = items;
        // Notifies the pager so that it re-reads getCount for the new list.
        notifyDataSetChanged();
    }

    private void setUI(View view, ContentTime time) {


        setDayLabels(view, time);

        TextView date = view.findViewById(WsUtilsViewIds.times_stripe_date);
        ThemeColorUtils.setTextSize(date, 16.f, mActivity);
        // Shows the period as the formatted start date, a hyphen, then the formatted end date.
        date.setText(TimeUtils.formatDate(mActivity, time.getDateFrom()) + " - " + TimeUtils.formatDate(mActivity, time.getDateTo()));

        TextView time_box = view.findViewById(WsUtilsViewIds.times_stripe_time);
        ThemeColorUtils.setTextSize(time_box, 16.f, mActivity);

        // TimeUtils writes the from-to time range straight into time_box.
        TimeUtils.setFromToDate(context, time_box, time.getDateFrom(), time.getDateTo());


    }


    private void setDayLabels(View view, ContentTime time) {
        // Matches each label by its exact lowercase English day name. For example, weekdays
        // containing "monday" and "friday" highlight those two labels and fade the other five.
        setDayLabel(view, time, WsUtilsViewIds.times_monday, "monday");
        setDayLabel(view, time, WsUtilsViewIds.times_tuesday, "tuesday");
        setDayLabel(view, time, WsUtilsViewIds.times_wednesday, "wednesday");
        setDayLabel(view, time, WsUtilsViewIds.times_thursday, "thursday");
        setDayLabel(view, time, WsUtilsViewIds.times_friday, "friday");
        setDayLabel(view, time, WsUtilsViewIds.times_saturday, "saturday");
        setDayLabel(view, time, WsUtilsViewIds.times_sunday, "sunday");
    }

    private void setDayLabel(View view, ContentTime time, int view_id, String day) {
        TextView textView = view.findViewById(view_id);
        ThemeColorUtils.setTextSize(textView, 16.f, mActivity);
        // Matching is an exact string match through contains, so "Monday" would not highlight the
        // monday label.
        if (time.getWeekdays().contains(day)) {
            ThemeColorUtils.setFontType(textView, GNTTextView.FONT_TYPE_BOLD, null);
            textView.setTextColor(DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color());
            textView.setVisibility(View.VISIBLE);
            textView.setAlpha(1.f);
        } else {
            // Unmatched days only get the regular font and 30% opacity. Each page is freshly
            // inflated, so their color and visibility stay as the layout defines them.
            ThemeColorUtils.setFontType(textView, GNTTextView.FONT_TYPE_REGULAR, null);
            textView.setAlpha(.3f);

        }
    }

}
