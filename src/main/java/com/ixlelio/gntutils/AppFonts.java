/*
 * Stores four font file names: primary, primary bold, secondary and secondary bold. Each starts at
 * a .ttf default and is replaced only through its setter, and each getter returns the stored
 * string unchanged. Unlike AppColors, there is no fallback here: setting null or an empty string
 * makes the getter return exactly that.
 */
package com.ixlelio.gntutils;

@SuppressWarnings("unused")
public final class AppFonts {

    /**
     * This class only keeps the names; nothing here opens or checks the font files.
     */
    String android_primary_font_type = "default_primary_font.ttf";
    String android_primary_font_type_bold = "default_primary_font_bold.ttf";
    String android_secondary_font_type = "default_secondary_font.ttf";
    String android_secondary_font_type_bold = "default_secondary_font_bold.ttf";

    public String getPrimaryFont() {
        return android_primary_font_type;
    }

    public String getPrimaryFontBold() {
        return android_primary_font_type_bold;
    }

    public String getSecondaryFont() {
        return android_secondary_font_type;
    }

    public String getSecondaryFontBold() {
        return android_secondary_font_type_bold;
    }

    /**
     * Overwrites the default with no check, so the old name is gone once this is called.
     */
    public void setPrimaryFont(String android_primary_font_type) {
        this.android_primary_font_type = android_primary_font_type;
    }

    public void setPrimaryFontBold(String android_primary_font_type_bold) {
        this.android_primary_font_type_bold = android_primary_font_type_bold;
    }

    public void setSecondaryFont(String android_secondary_font_type) {
        this.android_secondary_font_type = android_secondary_font_type;
    }

    public void setSecondaryFontBold(String android_secondary_font_type_bold) {
        this.android_secondary_font_type_bold = android_secondary_font_type_bold;
    }

    @Override
    public String toString() {
        // The labels use the getter names rather than the field names.
        return "GNTAppFonts{" +
                "primaryFont='" + android_primary_font_type + '\'' +
                ", primaryFontBold='" + android_primary_font_type_bold + '\'' +
                ", secondaryFont='" + android_secondary_font_type + '\'' +
                ", secondaryFontBold='" + android_secondary_font_type_bold + '\'' +
                '}';
    }


}
