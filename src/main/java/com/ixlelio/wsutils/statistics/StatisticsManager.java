package com.ixlelio.wsutils.statistics;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.base.receiver.WSBackgroundObserver;

import java.util.ArrayList;
import java.util.Date;

/**
 * Manager class for statistics, holds all statistic data that should be send
 * to the server
 */
public final class StatisticsManager {

    /**
     * Used as the log tag.
     */
    private final String TAG = StatisticsManager.class.getCanonicalName();

    // Singleton instance of the object, created by initStatistics(String appId)
    public static StatisticsManager sharedInstance = null;

    @Expose
    @SerializedName("v")
    private Integer version = 1;

    @Expose
    @SerializedName("st")
    private Long sendTime;

    @Expose
    @SerializedName("a")
    private String appId;

    @Expose
    @SerializedName("dm")
    private Boolean debugMode;

    @Expose
    @SerializedName("d")
    private ArrayList<StatisticsEvent> data = new ArrayList<>();

    public static String getTag(StatisticsManager statisticsManager) {
        return statisticsManager.TAG;
    }

    /**
     * Hands out the live list, so callers clearing it empty the pending events.
     */
    public static ArrayList getData(StatisticsManager statisticsManager) {
        return statisticsManager.data;
    }

    /**
     * Tell the statistics manager that the app is now in the background
     */
    public static void notifyAppBackgrounded()
    {
        onAppBackgrounded();
    }

    /**
     * Tell the statistics manager that the app is now in the foreground
     */
    public static void notifyAppForegrounded()
    {
        onAppForegrounded();
    }

    /**
     * Export data as json string to sent to the server
     *
     * @return Json string
     */
    @Override
    public String toString(){
        GsonBuilder gson = new GsonBuilder();
        // exclude all fields without Expose annotation
        gson.excludeFieldsWithoutExposeAnnotation();
        // Only @Expose fields go out, under short names; version is always 1.
        return gson.create().toJson(this, StatisticsManager.class);
    }

    /**
     * The constructor sets sharedInstance itself as well.
     */
    private StatisticsManager(String _appId) {
        this.appId = _appId;
        this.debugMode = false;
        sharedInstance = this;
    }

    /**
     * Initialize the overall statistics stuff
     *
     * @param _appId app id of the app to send for statistics
     */
    public static void initStatistics(String _appId) {
        // Later calls are ignored, including any with a different app id.
        if (sharedInstance == null) {
            sharedInstance = new StatisticsManager(_appId);
            initObserver();
        }
    }

    /**
     * Inits the observer callbacks for the statistics stuff on app background/foreground event
     */
    private static void initObserver() {
        // Observer registered only once, together with the singleton.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new WSBackgroundObserver(new AppLifecycleListener()));
    }

    /**
     * Add an event to the data array which will be send to the server afterwards
     *
     * @param event StatisticEvent that will be saved in the data array
     */
    public void addData(StatisticsEvent event) {
        // Events build up until an upload finishes; there is no size limit.
        this.data.add(event);
    }

    /**
     * Static function handling the notification that the app is now in the background
     *
     */
    private static void onAppBackgrounded()
    {
        // send it on background
        sendToServer();
    }

    /**
     * Static function handling the notification that the app is now in the foreground
     *
     */
    private static void onAppForegrounded()
    {
        Logger.debug("WSStatistics> onAppForegrounded");
    }

    /**
     * Initiate the asynchronous sending of the statistics data to the server
     */
    public static void sendToServer() {
        // Nothing is scheduled before WSWorldShaking is set up, and the events stay queued.
        if (WSWorldShaking.sharedInstance != null) {

            OneTimeWorkRequest tWorkRequest =
                    new OneTimeWorkRequest.Builder( WSStatisticsUploadWorker.class )
                            .build();

            WorkManager
                    .getInstance(WSWorldShaking.sharedInstance)
                    .enqueue(tWorkRequest);
        }
    }

    /**
     * Upload data to the server, synchronously called from within the worker
     */
    public void doSendToServer() {
        // parse parameters as json
        try {

            if (WSWorldShaking.sharedInstance != null) {
                // An empty list sends nothing and needs no request.
                if (this.data.size() > 0) {
                    androidx.collection.ArrayMap<String, String> _params = new androidx.collection.ArrayMap<>();

                    // add the time when the data is sent
                    this.sendTime = new Date().getTime() / 1000;

                    // Serializes the singleton, not necessarily this object.
                    String statisticsJson = this.sharedInstance.toString();
                    Logger.debug(this.TAG,statisticsJson);

                    if (statisticsJson != null)
                        WSAPI2.storeStastics(WSWorldShaking.sharedInstance, statisticsJson, _params, new UploadResponseListener(this));
                    else
                        this.data.clear();
                } else {
                    Logger.debug(this.TAG,"No statistic data available. Nothing to send ...");
                }
            }
        } catch (Exception e) {
            Logger.debug(this.TAG,"JSON ERROR");
            // Any exception drops all queued events.
            this.data.clear();
        }
    }

}
