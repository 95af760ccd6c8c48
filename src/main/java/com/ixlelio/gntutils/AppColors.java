/*
 * Stores twelve color settings as hex strings and turns each into an Android color int only when
 * read, through parseColor. Each getter passes its own fixed default, which is used when the
 * stored string is null, empty or fails to parse. Setters store strings as given, with no check.
 * hasRemoteColors reports whether any of the nine non-ad strings holds text. Every field starts as
 * an empty string, so a new object answers every getter with its default and hasRemoteColors with
 * false.
 */
package com.ixlelio.gntutils;

import android.graphics.Color;

@SuppressWarnings("unused")
public final class AppColors {

    /**
     * Each field holds a color string such as "#607D8B", the form Color.parseColor accepts; an
     * empty value makes the matching getter return its default.
     */
    String dark_primary_color = "";
    String primary_color = "";
    String light_primary_color = "";
    String text_icons_color = "";
    String accent_color = "";
    String primary_text_color = "";
    String secondary_text_color = "";
    String divider_color = "";
    String text_hint_color = "";
    /**
     * The three ad fields are not looked at by hasRemoteColors, so setting only these still leaves
     * it false.
     */
    String ad_background_color = "";
    String ad_primary_text_color = "";
    String ad_secondary_text_color = "";

    /**
     * Trace: accent_color "" gives Color.parseColor("#CDDC39"); accent_color "oops" makes
     * Color.parseColor throw, parseColor catches it, and the same default is returned.
     */
    public int getAccent_color() {
        return parseColor(accent_color,"#CDDC39");
    }

    public int getAd_background_Color() {
        return parseColor(ad_background_color,"#3d3838");
    }

    public int getAd_primary_text_color() {
        return parseColor(ad_primary_text_color,"#FFFFFF");
    }

    public int getAd_secondary_text_color() {
        return parseColor(ad_secondary_text_color,"#FFFFFF");
    }

    public int getDark_primary_color() {
       return parseColor(dark_primary_color,"#455A64");
    }

    public int getDivider_color() {
       return parseColor(divider_color,"#6B6B6B");
    }

    public int getLight_primary_color() {
        return parseColor(light_primary_color,"#CFD8DC");
    }

    public int getPrimary_color() {
        return parseColor(primary_color,"#607D8B");
    }

    public int getPrimary_text_color() {
        return parseColor(primary_text_color,"#212121");
    }

    public int getSecondary_text_color() {
        return parseColor(secondary_text_color,"#727272");
    }

    public int getText_hint_color() {
        return parseColor(text_hint_color,"#B6B6B6");
    }

    public int getText_icons_color() {
        return parseColor(text_icons_color,"#FFFFFF");
    }


    /**
     * Get a HEX-Color as String from the file and convert it to a integer value
     * @param value the string containing the value
     * @param defaultvalue the defaultvalue, if parsing fails
     * @return the color value as integer
     */
    private int parseColor(String value, String defaultvalue) {

        int requestedColor;
        try{
             // A null or empty value goes straight to the default without any attempt to parse it.
             requestedColor = (value == null || value.isEmpty()) ? Color.parseColor(defaultvalue) : Color.parseColor(value);
            }catch (Throwable e) {
             // The default is parsed outside the try, so it must itself be a valid color string;
             // every default passed in this class is a #RRGGBB literal.
             requestedColor = Color.parseColor(defaultvalue);
        }
        return requestedColor;
    }



    /**
     * check the main color values (the ad colors are not checked)
     * @return true if at least one of the main colors is set
     */
    public boolean hasRemoteColors(){
        // Only presence is tested, not validity: a value like "xyz" counts as set here even though
        // its getter would fall back to the default. The OR chain stops at the first non-empty
        // field.
        return isSet(dark_primary_color) || isSet(primary_color) || isSet(light_primary_color) ||
                isSet(text_icons_color) || isSet(accent_color) || isSet(primary_text_color) ||
                isSet(secondary_text_color) || isSet(divider_color) || isSet(text_hint_color);

    }

    /**
     * Shares the rule parseColor applies: null and "" both count as not set.
     */
    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }



    /**
     * Setters accept null, which every getter and isSet then treat the same as an empty string.
     */
    public void setAccent_color(String accent_color) {
        this.accent_color = accent_color;
    }

    public void setAd_Primary_text_color(String ad_primary_text_color) {
        this.ad_primary_text_color = ad_primary_text_color;
    }

    public void setAd_background_color(String ad_background_color) {
        this.ad_background_color = ad_background_color;
    }

    public void setAd_secondary_text_color(String ad_secondary_text_color) {
        this.ad_secondary_text_color = ad_secondary_text_color;
    }

    public void setDark_primary_color(String dark_primary_color) {
        this.dark_primary_color = dark_primary_color;
    }

    public void setDivider_color(String divider_color) {
        this.divider_color = divider_color;
    }

    public void setLight_primary_color(String light_primary_color) {
        this.light_primary_color = light_primary_color;
    }

    public void setPrimary_color(String primary_color) {
        this.primary_color = primary_color;
    }

    public void setPrimary_text_color(String primary_text_color) {
        this.primary_text_color = primary_text_color;
    }

    public void setSecondary_text_color(String secondary_text_color) {
        this.secondary_text_color = secondary_text_color;
    }

    public void setText_hint_color(String text_hint_color) {
        this.text_hint_color = text_hint_color;
    }

    public void setText_icons_color(String text_icons_color) {
        this.text_icons_color = text_icons_color;
    }

    @Override
    public String toString() {
        // Prints the stored strings, not the parsed ints, so an unset field shows as '' and a null
        // one as 'null'.
        return "GNTAppColors{" +
                "dark_primary_color='" + dark_primary_color + '\'' +
                ", primary_color='" + primary_color + '\'' +
                ", primary_text_color='" + primary_text_color + '\'' +
                ", text_hint_color='" + text_hint_color + '\'' +
                ", light_primary_color='" + light_primary_color + '\'' +
                ", divider_color='" + divider_color + '\'' +
                ", secondary_text_color='" + secondary_text_color + '\'' +
                ", accent_color='" + accent_color + '\'' +
                ", text_icons_color='" + text_icons_color + '\'' +
                ", ad_background_color='" + ad_background_color + '\'' +
                ", ad_primary_text_color='" + ad_primary_text_color + '\'' +
                ", ad_secondary_text_color='" + ad_secondary_text_color + '\'' +
                '}';
    }


}
