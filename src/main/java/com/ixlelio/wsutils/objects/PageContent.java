/*
 * Describes one content block of a page: its Content, title, icon, type string and whether the
 * title shows. The content, title and icon getters substitute an empty object or string for null,
 * while type and showTitle are returned as stored.
 */
package com.ixlelio.wsutils.objects;

/**
 * basic object to hold content objects in an array
 */

public class PageContent {

    /**
     * String values that the type field can hold; this class stores and returns type without
     * checking it against them.
     */
    public static final String TYPE_WEBCAMSTRIPE = "wswebcamstripe";
    public static final String TYPE_WEATHERSTRIPE = "wsweatherstripe";
    public static final String TYPE_POLLSTRIPE = "wspollstripe";
    public static final String TYPE_EVENTSTRIPES = "wseventstripe";
    public static final String TYPE_QUOTESTRIPE = "wsquotestripe";
    public static final String TYPE_TINYLINKSTRIPE = "wstinylinkstripe";
    public static final String TYPE_TEASERIMAGESTRIPE = "wsteaserimagestripe";
    public static final String TYPE_ONBOARDINGINVITATIONS = "wsonboardinginvitations";
    public static final String TYPE_ONBOARDINGDESCRIPTION = "wsonboardingdescription";
    public static final String TYPE_ONBOARDINGLOCATION = "wsonboardinglocation";
    public static final String TYPE_ONBOARDINGLOGIN = "wsonboardinglogin";
    public static final String TYPE_ONBOARDINGNOTIFICATIONS = "wsonboardingnotifications";
    public static final String TYPE_CHECKINWITHDESCRIPTION = "wscheckinwithdescriptionstripe";

    public static final String TYPE_NOTIFICATIONSTRIPE = "wsnotificationstripe";
    public static final String TYPE_LOCATIONTEASERSTRIPE = "wslocationteaserstripe";

    public static final String TYPE_LINKSTRIPE = "wslinkstripe";

    private static final String TAG = Container.class.getCanonicalName();

    private Content content;
    private String title = "";
    private String icon = "";
    private String type = "";

    /**
     * Boxed, so getShowTitle returns null after setShowTitle(null), and unboxing that result
     * throws a NullPointerException.
     */
    private Boolean showTitle = false;

    public Content getContent() {

        if (content != null) {
            return content;
        } else {
            // The new Content is not kept, so each call without a set content returns a different
            // empty object and changes made to it are lost; call setContent to keep one.
            return new Content();
        }
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setShowTitle(Boolean showTitle) {
        this.showTitle = showTitle;
    }

    public Boolean getShowTitle() {
        return showTitle;
    }

    /**
     * No null guard here, unlike the other getters: after setType(null) this returns null.
     */
    public String getType() {
        return type;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints the raw fields, so a null shows as null rather than the getters' empty values;
     * showTitle is not included.
     */
    @Override
    public String toString() {
        return "PageContent {" +
                "content='" + content +
                "\", title='" + title +
                "\", icon='" + icon +
                "\", type='" + type +
                "\"}";
    }
}
