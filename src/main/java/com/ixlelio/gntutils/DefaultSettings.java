/*
 * Holds one app's configuration record: identity strings, display texts, language choices, color
 * scheme, store and meta objects, and a nested AppSettings whose style drives layout. A single
 * shared instance is created lazily by getInstance or installed by setDefaultSettings. Most string
 * getters turn a null field into an empty string, and the object getters return a new default
 * object when their field is null, without storing it. getTopMargin and hasTopMargin read the
 * style's appearance to decide whether the toolbar height is added, and setLanguage applies
 * defaultlanguage to the given Resources.
 */
package com.ixlelio.gntutils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

@SuppressWarnings("unused")
public class DefaultSettings {
    private static final String TAG = "com.ixlelio.gntutils.w";
    protected int id = 0;
    // Not part of the saved settings: Gson would walk the whole activity behind it.
    protected transient Context context;
    // Configuration
    protected String configURL = "";
    // App specific data
    protected String parent_app_id = "";

    /**
     * Looks up the appearance through getSettings, so a missing settings object yields a fresh
     * AppSettings. A hidden navigation bar gives 0; otherwise an opacity of 0 or more adds the
     * toolbar height from AppUtils, and a negative opacity leaves 0. For example, a visible bar
     * with opacity 0 returns the toolbar height, while opacity -1 returns 0.
     */
    public int getTopMargin(Context context){
        AppSettings appSettings = getSettings();
        AppAppearance appearance = appSettings.getStyle().getAppearance();
        if(appearance.isNavigation_bar_hidden()){
            return 0;
        }

        int margin=0;
        if (appearance.getNavigationbar_opacity()>=0){
            margin+=AppUtils.getToolbarBarHeight(context);
        }

        return margin;
    }
    /**
     * Computes the margin the same way as getTopMargin(Context), so both return the same value for
     * the same context and settings.
     */
    public int getTopMargin(Context context, boolean showwif) {
        AppSettings appSettings = getSettings();

        AppAppearance appearance = appSettings.getStyle().getAppearance();
        if(appearance.isNavigation_bar_hidden()){
            return 0;
        }

        int margin=0;
        if (appearance.getNavigationbar_opacity()>=0){
            margin+=AppUtils.getToolbarBarHeight(context);
        }
        return margin;
    }

    /**
     * The shared instance; volatile so a write by setDefaultSettings or getInstance on one thread
     * is seen by others.
     */
    private static volatile DefaultSettings mInstance ;


    /**
     * Creates an empty DefaultSettings on the first call and returns that same object afterwards,
     * until setDefaultSettings replaces it.
     */
    public static synchronized DefaultSettings getInstance() {
        if (mInstance == null) {

            synchronized (DefaultSettings.class) {
                if (mInstance == null) {
                    mInstance = new DefaultSettings();
                }

            }
        }
        return mInstance;
    }

    /**
     * Applies the same rule as getTopMargin: true exactly when the navigation bar is shown and its
     * opacity is 0 or more, that is, when the toolbar height would be added.
     */
    public static boolean hasTopMargin(AppAppearance attr){
        if(attr.isNavigation_bar_hidden()){
            return false;
        }

        if (attr.getNavigationbar_opacity() >= 0) {
            return true;
        }
        return false;
    }





    /**
     * Read by setLanguage; true stops it from changing the locale.
     */
    private boolean isAutoLanguage() {
        return autolanguage;
    }

    /**
     * Replaces the shared instance outright; later getInstance calls return the new object, and
     * passing null makes the next getInstance create a fresh empty one.
     */
    public static void setDefaultSettings(DefaultSettings mInstance) {
        DefaultSettings.mInstance = mInstance;
    }

    // verwertbare werte, die wichtig sind

    private String    account_id = "";
    private String    master_app_id = "";
    protected String    appid = "";
    protected String    google_api_key = "";
    private String    subscribed = "";
    protected String    type = "";
    private String    appname = "";
    private  String   externaldomain = "";

    protected String    modified = "";
    /**
     * Unlike the other display texts, starts with a non-empty name, which getDisplay_name returns
     * until it is set.
     */
    private String    display_name = "Harborview";
    private String     display_description = "";
    protected String android_packagename = "";
    protected String version_name = "";
    private String     appicon = "";
    /**
     * Has no initializer, so it is null until setVirtual_user_key; getVirtual_user_key does not
     * substitute an empty string.
     */
    protected String    virtual_user_key;
    protected String app_url = "";
    private String  display_subtitle = "";

    private int     rootcontent_id = 0;
    private String  appimage = "";
    /**
     * Field initializers run in declaration order, so MetaInformation's constructor receives this
     * object before fields declared further down, such as appColorScheme and appstores, are set.
     */
    private MetaInformation metainformation = new MetaInformation(this);
    /**
     * Defaults to DARK, but getAppColorScheme reports LIGHT if the field is later set to null.
     */
    private ColorScheme     appColorScheme = ColorScheme.DARK;
    private boolean autolanguage=false;
    private String defaultlanguage="";
    private String fallbacklanguage="";

    private AppStores appstores = new AppStores(this);

    /**
     * Setters accept null; this and most other string getters turn a null field into an empty
     * string.
     */
    public String getAccount_id() {
        if (this.account_id==null) {
            return "";
        } else {
            return account_id;
        }
    }

    public String getAndroid_packagename() {
        if (this.android_packagename==null){
            return "";
        } else {
            return android_packagename;
        }
    }

    public ColorScheme getAppColorScheme() {
        if (this.appColorScheme==null) {
            return ColorScheme.LIGHT;
        } else {
            return appColorScheme;
        }
    }

    public String getAppIcon() {
        if (this.appicon==null){
            return "";
        } else {
            return appicon;
        }
    }

    public String getAppImage() {
        if (this.appimage==null){
            return "";
        } else {
            return appimage;
        }
    }

    public String getApp_url() {
        if (this.app_url==null){
            return "";
        } else {
            return app_url;
        }
    }

    /**
     * Returns the field unchanged, so null is possible after setAppid(null), unlike the guarded
     * getters.
     */
    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        if (this.appname==null){
            return "";
        } else {
            return appname;
        }
    }

    /**
     * Returns a new AppStores built on this object when the field is null; it is not stored, so
     * changes to it are lost.
     */
    public AppStores getAppstores() {
        if (this.appstores==null){
            return new AppStores(this);
        } else {
            return appstores;
        }
    }

    /**
     * Reads the scheme from the nested style's appearance, not from appColorScheme, and passes the
     * raw settings field to AppSettings.readStyle rather than going through getSettings.
     */
    public ColorScheme getColorScheme() {
        Style style = AppSettings.readStyle(this.settings);
        return style.appearance.color_scheme;
    }
    public AppColors getColors() {
        Style style = AppSettings.readStyle(this.settings);
        return style.colors;
    }

    public String getConfigURL() {
        if (this.configURL==null){
            return "";
        } else {
            return configURL;
        }
    }
    public String getDefaultLanguage() {
        if (this.defaultlanguage==null){
            return "";
        } else {
            return defaultlanguage;
        }
    }
    public String getExternalDomain() {

        if (this.externaldomain==null){
            return "";
        } else {
            return externaldomain;
        }
    }

    public String getDisplay_description() {

        if (this.display_description==null){
            return "";
        } else {
            return display_description;
        }
    }

    public String getDisplay_name() {
        if (this.display_name==null){
            return "";
        } else {
            return display_name;
        }
    }

    public String getDisplay_subtitle() {
        if (display_subtitle==null) {
            return "";
        } else {
            return display_subtitle;
        }
    }
    public String getFallbackLanguage() {
        if (this.fallbacklanguage==null){
            return "";
        } else {
            return fallbacklanguage;
        }
    }

    public String getGoogle_api_key() {
        if (this.google_api_key==null){
            return "";
        } else {
            return google_api_key;
        }
    }

    public int getId() {
        return id;
    }

    public String getMaster_app_id() {
        if (this.master_app_id==null){
            return "";
        } else {
            return master_app_id;
        }
    }

    /**
     * Same fallback as getAppstores: a new, unstored MetaInformation when the field is null.
     */
    public MetaInformation getMetainformation() {
        if (this.metainformation==null){
            return new MetaInformation(this);
        } else {
            return metainformation;
        }
    }

    public String getModified() {
        if (this.modified==null){
            return "";

        } else {
            return modified;
        }
    }

    public String getParent_app_id() {
        return parent_app_id;
    }

    public int getRootcontent_id() {
        return rootcontent_id;
    }

    /**
     * When no settings were set, returns a new AppSettings on each call without storing it, so
     * changes made to it are lost and each call yields a different object.
     */
    public AppSettings getSettings() {
        if(settings==null) {
            return new AppSettings(this);
        }
        return settings;
    }

    /**
     * Set through setSettings_version_code; a null value is reported by the getter as an empty
     * string.
     */
    private String settings_version_code = "";
    public String getSettingsVersionCode() {
        if(this.settings_version_code==null) {
            return "";
        }
        return settings_version_code;
    }
    public String getSubscribed() {

        if (this.subscribed ==null){
            return "";
        } else {

            return subscribed;
        }
    }
    public String getType() {
        if (this.type==null) {
            return "";
        } else {
            return type;
        }
    }

    public String getVersion_name() {
        if (this.version_name==null){
            return "";
        } else {
            return version_name;
        }
    }

    public String getVirtual_user_key() {
        return virtual_user_key;
    }


    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setAndroid_packagename(String android_packagename) {
        this.android_packagename = android_packagename;
    }
    public void setAppColorScheme(ColorScheme appColorScheme) {
        this.appColorScheme = appColorScheme;
    }
    public void setAppImage(String appimage) {
        this.appimage = appimage;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setAppstores(AppStores appstores) {
        this.appstores = appstores;
    }

    /**
     * Passing true makes setLanguage leave the resources' locale as it is.
     */
    public void setAutoLanguage(boolean languageupdate){
        this.autolanguage = languageupdate;
    }

    public void setConfigURL(String configURL) {
        this.configURL = configURL;
    }
    public void setDefaultLanguage(String defaultlanguage){
        this.defaultlanguage = defaultlanguage;
    }
    public void setDisplay_description(String display_description) {
        this.display_description = display_description;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setDisplay_subtitle(String display_subtitle) {
        this.display_subtitle = display_subtitle;
    }

    public void setExternalDomain(String externaldomain){
        this.externaldomain=externaldomain;
    }
    public void setFallbackLanguage(String fallbacklanguage){
        this.fallbacklanguage = fallbacklanguage;
    }

    public void setGoogle_api_key(String google_api_key) {
        this.google_api_key = google_api_key;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Does nothing when resources is null, when auto language is on, or when defaultlanguage is
     * null or empty. Otherwise it overwrites the configuration's locale with one built from
     * defaultlanguage and applies it with updateConfiguration; for example, autolanguage false and
     * defaultlanguage "de" switches the resources to a German locale. fallbacklanguage is not
     * consulted.
     */
    public void setLanguage(Resources resources){
        if(resources==null){
            return;
        }

        if(!isAutoLanguage() && !getDefaultLanguage().isEmpty()){
            // The field can be read directly because the check above has already ruled out null
            // and empty.
            String lang = this.defaultlanguage;
            Configuration config = resources.getConfiguration();
            Locale locale = new Locale(lang);
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
    public void setMaster_app_id(String master_app_id) {
        this.master_app_id = master_app_id;
    }

    public void setMetainformation(MetaInformation metainformation) {
        this.metainformation = metainformation;
    }
    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setParent_app_id(String parent_app_id) {
        this.parent_app_id = parent_app_id;
    }

    public void setRootcontent_id(int rootcontent_id) {
        this.rootcontent_id = rootcontent_id;
    }

    /**
     * Until this is called, getSettings returns unstored defaults, and getColorScheme and
     * getColors pass null to AppSettings.readStyle.
     */
    public void setSettings(AppSettings settings) {
        this.settings = settings;
    }
    public void setSettings_version_code(String settings_version_code) {
        this.settings_version_code = settings_version_code;
    }

    public void setSubscribed(String subscribed) {
        this.subscribed = subscribed;
    }

    public void setType(String type) {
        this.type = type;
    }
    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
    public void setVirtual_user_key(String virtual_user_key) {
        this.virtual_user_key = virtual_user_key;
    }



    /**
     * Prints the raw fields, so unset values show as null rather than the getters' empty strings,
     * and includes the context; externaldomain, rootcontent_id, appimage, the language fields, the
     * settings version code and settings are not listed.
     */
    @Override
    public String toString() {
        return "GNTDefaultSettings{" +
                "activity=" + context +
                ", configURL='" + configURL + '\'' +
                ", parent_app_id='" + parent_app_id + '\'' +
                ", account_id='" + account_id + '\'' +
                ", master_app_id='" + master_app_id + '\'' +
                ", appid='" + appid + '\'' +
                ", google_api_key='" + google_api_key + '\'' +
                ", subscribed='" + subscribed + '\'' +
                ", type='" + type + '\'' +
                ", appname='" + appname + '\'' +
                ", appicon='" + appicon + '\'' +
                ", modified='" + modified + '\'' +
                ", id='" + id + '\'' +
                ", display_name='" + display_name + '\'' +
                ", display_description='" + display_description + '\'' +
                ", android_packagename='" + android_packagename + '\'' +
                ", version_name='" + version_name + '\'' +
                ", virtual_user_key='" + virtual_user_key + '\'' +
                ", app_url='" + app_url + '\'' +
                ", display_subtitle='" + display_subtitle + '\'' +
                ", metainformation=" + metainformation +
                ", appColorScheme=" + appColorScheme +
                ", appstores=" + appstores +
                '}';
    }

    /**
     * Null until setSettings; read by getSettings, getColorScheme and getColors above.
     */
    private AppSettings settings;
}
