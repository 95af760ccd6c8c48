/*
 * Holds one statistics entry and serialises it as a compact JSON object with short keys.
 * StatisticsManager keeps these in its data list and emits them inside its own JSON.
 */
package com.ixlelio.wsutils.statistics;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Class to save statistic data for one singe event on the app, container and event
 * will be filled with presets from callers, time with the current time stamp
 */
public final class StatisticsEvent {

    /**
     * Preset values that callers pass to setContainer and setEvent; as static fields without
     * Expose they never appear in the JSON.
     */
    public static final String CONTAINER_TYPE_APPPAGE = "apppage";
    public static final String CONTAINER_TYPE_MENU = "menu";
    public static final String CONTAINER_TYPE_WEBVIEW = "webview";

    public static final String EVENT_OBJECT_CONTENT = "content";
    public static final String EVENT_ACTION_VIEW = "view";

    /**
     * Unix time in whole seconds, set once in the constructor.
     */
    @Expose
    @SerializedName("t")
    private Long timeStamp;

    @Expose
    @SerializedName("ec")
    private String eventContainer;

    @Expose
    @SerializedName("ecv")
    private String eventContainerValue;

    @Expose
    @SerializedName("eo")
    private String eventObject;

    @Expose
    @SerializedName("ev")
    private String eventValue;

    @Expose
    @SerializedName("ea")
    private String eventAction;

    public StatisticsEvent() {
        // Milliseconds are divided by 1000 with integer division, so the fraction is dropped:
        // 12,999 ms gives 12.
        this.timeStamp = new Date().getTime() / 1000;
    }

    /**
     * Returns this so calls can be chained; a second call overwrites the earlier values.
     */
    public StatisticsEvent setContainer(String container, String containerValue) {
        this.eventContainer = container;
        this.eventContainerValue = containerValue;
        return this;
    }

    public StatisticsEvent setEvent(String object, String objectValue, String action) {
        this.eventObject = object;
        this.eventValue = objectValue;
        this.eventAction = action;
        return this;
    }

    @Override
    public String toString(){
        GsonBuilder gson = new GsonBuilder();
        // exclude all fields without Expose annotation
        gson.excludeFieldsWithoutExposeAnnotation();
        // Gson leaves out null fields by default, so an event whose setters were never called
        // serialises with only its t key.
        return gson.create().toJson(this, StatisticsEvent.class);
    }
}
