package com.ixlelio.wsutils.objects;

import java.util.ArrayList;
import java.util.Date;

/**
 * One time window of a content (opening or offer): from/to dates, the lowercase English weekday
 * names it applies to, and whether it excludes that window instead of opening it.
 */
public class ContentTime {
    /**
     * Either date may stay null; nothing here checks that dateFrom comes before dateTo.
     */
    private Date dateFrom;
    private Date dateTo;
    private ArrayList<String> weekdays;
    /**
     * Defaults to false, so a window that never had this set opens rather than excludes.
     */
    private boolean excluded;

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    /**
     * Never null: without weekdays an empty list is returned.
     */
    public ArrayList<String> getWeekdays() {
        // The empty list is a new one each call, so items added to it are not kept; use
        // setWeekdays.
        return weekdays == null ? new ArrayList<String>() : weekdays;
    }

    public void setWeekdays(ArrayList<String> weekdays) {
        this.weekdays = weekdays;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }
}
