package com.ixlelio.gntutils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

/**
 * this class encapsulates all information storable in a local settings file
 */

@SuppressWarnings("unused")
public final class LocalSettings {

    /**
     * Not read by any code in this class.
     */
    private static final String TAG = "com.ixlelio.gntutils.e1";
    private String app_primary_font = "";
    private String app_primary_font_bold = "";
    private String app_primary_font_italic = "";
    private boolean branded = false;
    private double update_rate = 0.5;
    private boolean has_login = false;
    private boolean has_notifications = true;
    private boolean return_to_apps_list = false;
    private boolean init_sequence = false;
    private boolean use_apps_view_local_type = false;
    private boolean login_by_qr = false;
    private boolean is_points_app = false;
    private boolean login_requires_external_auth = false;
    private boolean is_points_redeemable_app = false;
    private boolean is_landscape = false;
    private boolean is_kiosk_mode=false;
    private boolean hide_menu_content=false;
    private boolean use_local_splashscreen=false;
    private boolean is_searchable=false;
    private String search_container="";
    /**
     * The single shared instance. loadDataFromFile replaces it with the parsed object, so other
     * code should not hold a reference taken before init.
     */
    private static volatile LocalSettings mInstance = null;

    private LocalSettings(){}

    /**
     * Order matters: getInstance must run first, because loadDataFromFile calls
     * inputStreamToString on mInstance and would throw on a null instance. If loading fails, the
     * default-valued instance from getInstance stays in place.
     */
    public static void init(Context context){
        LocalSettings.getInstance();
        LocalSettings.loadDataFromFile(context);
    }


    /**
     * Lazily creates the instance with the field defaults above. The method is synchronized, so
     * the inner check under the class lock only repeats that guard. The instance is not reloaded
     * from the raw file here; only init does that.
     */
    public static synchronized LocalSettings getInstance() {
        if(mInstance == null) {
            synchronized (LocalSettings.class) {
                if (mInstance == null) {
                    mInstance = new LocalSettings();
                }
            }
        }
        return mInstance;
    }


    /**
     * convert resource file to string
     * @param is InputStream from ressource
     * @return String with file content
     */
    private String inputStreamToString(InputStream is) {
        String s = null;

        try {
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer, 0, size);

            s = new String(buffer);

        } catch (IOException ioe) {
        }

        return s;
    }

    /**
     * Replaces the shared instance with the object Gson builds from the raw resource. Any
     * exception is printed and swallowed, so the previous instance is kept. Gson calls the private
     * no-arg constructor, so keys missing from the file keep the field defaults above.
     */
    private static void loadDataFromFile(Context context){
        try {
            InputStream is = context.getResources().openRawResource(R.raw.local_settings);
            String uiSettings =  mInstance.inputStreamToString(is);
            Gson gson = new Gson();
            mInstance = gson.fromJson(uiSettings, LocalSettings.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the primary font to be used in the application
     * @return String reference the primary font file
     */
    public String getAppPrimaryFont() {
        return app_primary_font==null?"":app_primary_font;
    }

    /**
     * Get the primary bold font to be used in the application
     * @return String reference the primary bold font file
     */
    public String getAppPrimaryFontBold() {
        return app_primary_font_bold==null?"":app_primary_font_bold;
    }

    /**
     * Get the primary italic font to be used in the application
     * @return String reference the primary italic font file
     */
    public String getAppPrimaryFontItalic() {
        return app_primary_font_italic==null?"":app_primary_font_italic;
    }

    public String getSearchContainer() {
        return search_container==null?"":search_container;
    }
    /**
     * Retrieve the update rate
     * @return the application update rate
     */
    public double getUpdateRate(){
        return update_rate;
    }


    /**
     * Signals if we have login mechanism or not
     * @return boolean, true if we have login or not
     */
    public boolean hasLogin() {
        return has_login;
    }

    /**
     * Retrieve a value to signal if notifications are active or not (default will be true)
     * @return boolean signalling the state of notifications
     */
    public boolean hasNotifications() {
        return has_notifications;
    }

    /**
     * Retrieve the init sequence flag
     * @return boolean signalling the init sequence
     */
    public boolean initSequence(){
        return this.init_sequence;
    }


    /**
     * Retrieve a value to signal if the App is branded or not
     * @return boolean signalling the branding of the app
     */
    public boolean isBranded(){
        return this.branded;
    }

    /**
     * Retrieve a value to signal if the App is a kiosk app
     * @return boolean signalling if the App is a kisok app
     */
    public boolean isKioskMode(){
        return this.is_kiosk_mode;
    }

    /**
     * Retrieve a value to signal if the App is a in landscape mode or not
     * @return boolean signalling the launch in landscape mode
     */
    public boolean isLandScape(){
        return this.is_landscape;
    }

    public boolean isLoginByQR() {
        return login_by_qr;
    }

    public boolean isPointsApp() {
        return is_points_app;
    }

    public boolean isPointsRedeemableApp() {
        return is_points_redeemable_app;
    }

    /**
     * Retrieve a value to signal if we hide the menu content
     * @return boolean signalling if you hide the menu content or not
     */
    public boolean isHideMenuContent(){
        return this.hide_menu_content;
    }


    /**
     * Retrieve a value to signal if the app returns to the apps list
     * @return boolean signalling if the app returns to the apps list
     */
    public boolean isReturnToAppsList() {
        return return_to_apps_list;
    }

    /**
     * Retrieve a value to signal if a searchable app
     * @return boolean signalling if the app is a searchable app or not
     */
    public boolean isSearchable() {
        return is_searchable;
    }

    /**
     * Retrieve a value to signal if the app should use the local splashscreen
     * @return boolean signalling if the local should be used
     */

    public boolean isUseLocalSpashscreen(){
        return this.use_local_splashscreen;
    }

    public boolean loginRequiresExternalAuth() {
        return login_requires_external_auth;
    }

    public void setAppPrimaryFont(String app_primary_font) {
        this.app_primary_font = app_primary_font;
    }

    public void setAppPrimaryFontBold(String app_primary_font_bold) {
        this.app_primary_font_bold = app_primary_font_bold;
    }

    public void setAppPrimaryFontItalic(String app_primary_font_italic) {
        this.app_primary_font_italic = app_primary_font_italic;
    }

    public void setHasLogin(boolean has_login) {
        this.has_login = has_login;
    }

    public void setHasNotifications(boolean has_notifications) {
        this.has_notifications = has_notifications;
    }

    public void setInitSequence(boolean init_sequence){
        this.init_sequence=init_sequence;
    }

    public void setIsBranded(boolean branded){
        this.branded=branded;
    }


    public void setIsKioskMode(boolean is_kiosk_mode){
        this.is_kiosk_mode=is_kiosk_mode;
    }

    public void setIsLandscape(boolean is_landscape){
        this.is_landscape=is_landscape;
    }

    public void setIsHideMenuContent(boolean hide_menu_content){
        this.hide_menu_content=hide_menu_content;
    }


    public void setIsPointsApp(boolean is_points_app) {
        this.is_points_app = is_points_app;
    }

    public void setIsPointsRedeemableApp(boolean is_points_redeemable_app){
        this.is_points_redeemable_app=is_points_redeemable_app;
    }

    public void setIsSearchable(boolean is_searchable) {
        this.is_searchable = is_searchable;
    }

    public void setIsUseLocalSplashscreen(boolean use_local_splashscreen){
        this.use_local_splashscreen=use_local_splashscreen;
    }

    public void setLoginByQR(boolean login_by_qr) {
        this.login_by_qr = login_by_qr;
    }

    public void setLogin_requires_external_auth(boolean login_requires_external_auth) {
        this.login_requires_external_auth = login_requires_external_auth;
    }

    public void setReturnToAppsList(boolean return_to_apps_list){
        this.return_to_apps_list=return_to_apps_list;
    }
    public void setSearchContainer(String search_container){this.search_container=search_container;}

    /**
     * Takes an int, so a fractional rate such as the 0.5 default cannot be set through this
     * method; the value is widened to double.
     */
    public void setUpdaterate(int updateRate){
        this.update_rate=updateRate;
    }


    public void setUseAppsViewLocaltype(boolean use_apps_view_local_type) {
        this.use_apps_view_local_type = use_apps_view_local_type;
    }

    @Override
    public String toString() {
        return "GNTLocalSettings {" +
                "app_primary_font:'" + app_primary_font + '\'' +
                ", app_primary_font_bold:'" + app_primary_font_bold + '\'' +
                ", app_primary_font_italic:'" + app_primary_font_italic + '\'' +
                ", branded:'" + branded +'\'' +
                ", update_rate:'" + update_rate + '\'' +
                ", has_login:'" + has_login + '\'' +
                ", has_notifications:'" + has_notifications + '\'' +
                ", return_to_apps_list:'" + return_to_apps_list + '\'' +
                ", init_sequence:'" + init_sequence + '\'' +
                ", use_apps_view_local_type:'" + use_apps_view_local_type + '\'' +
                ", login_by_qr:'" + login_by_qr + '\'' +
                ", is_points_app:'" + is_points_app + '\'' +
                ", is_points_redeemable_app:'" + is_points_redeemable_app + '\'' +
                ", is_landscape:'" + is_landscape + '\'' +
                ", is_kiosk_mode:'" + is_kiosk_mode + '\'' +
                ", hide_menu_content:'" + hide_menu_content + '\'' +
                ", is_searchable:'" + is_searchable +'\'' +
                ", search_container:'" + search_container + '\'' +
                '}';
    }

    public boolean useAppsViewLocalType() {
        return use_apps_view_local_type;
    }
}
