/*
 * Holds the display texts of the app settings: name, subtitle and description. The constructor
 * seeds a fixed default name and an empty subtitle and description. Every getter maps a null field
 * to "", so a name set to null reads back as "", not as the seeded default.
 */
package com.ixlelio.gntutils;

public final class MetaInformation {
    // The settings this part belongs to; not saved with it (it would lead Gson back round the loop).
    final transient DefaultSettings settings;
    String display_description;
    String display_name;
    String display_subtitle;

    /**
     * GNT Meta Information Constructor
     */
    public MetaInformation(final DefaultSettings defaultSettings) {
        this.settings = defaultSettings;
        this.display_name = "Worldshaking";
        this.display_subtitle = "";
        this.display_description = "";
    }

    public String getDisplayDescription() {
        return (display_description == null) ? "" : display_description;
    }

    public String getDisplaySubtitle() {
        return (display_subtitle == null) ? "" : display_subtitle;
    }

    /**
     * The getter keeps the underscore form while its setter is setDisplayName; both use
     * display_name.
     */
    public String getDisplay_name() {
        return (display_name == null) ? "" : display_name;
    }

    public void setDisplayDescription(String displayDescription) {
        this.display_description = displayDescription;
    }

    public void setDisplayName(String displayName) {
        this.display_name = displayName;
    }

    public void setDisplaySubtitle(String displaySubtitle) {
        this.display_subtitle = displaySubtitle;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null field shows as null here even though its getter returns
        // "".
        return "GNTMetaInformation {" +
                "display_name='" + display_name + '\'' +
                ", display_subtitle='" + display_subtitle + '\'' +
                ", display_description='" + display_description + '\'' +
                '}';
    }
}
