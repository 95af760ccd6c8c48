/*
 * Parses the style object into a Style made of three parts, colors, fonts and appearance, each
 * read by its own private method from a nested object. Colors and fonts are stored as raw strings.
 * Appearance mixes booleans, doubles and two strings that resolveColorScheme and
 * resolveBackgroundMode map to enums. readStyle and the three section readers share one loop: read
 * a key, accept the value only if its token type matches, otherwise skip it, then close the object
 * so the caller continues at its next key.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.AppAppearance;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppFonts;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.Style;

public class StyleReader {
    private final static String TAG = StyleReader.class.getCanonicalName();

    /**
     * Called by SettingsReader for the "style" key with the reader at BEGIN_OBJECT. Missing
     * sections leave the Style with whatever its constructor set.
     */
    public static Style readStyle(JsonReader r) throws IOException {
        final Style style = new Style(new DefaultSettings());
        r.beginObject();

        while (r.hasNext()) {
            switch (r.nextName()) {
                case "colors":
                    if (r.peek() == JsonToken.BEGIN_OBJECT) {
                        style.setColors(readColors(r));
                        continue;
                    }
                    break;
                case "fonts":
                    if (r.peek() == JsonToken.BEGIN_OBJECT) {
                        style.setFonts(readFonts(r));
                        continue;
                    }
                    break;
                case "appearance":
                    if (r.peek() == JsonToken.BEGIN_OBJECT) {
                        style.setAppearance(readAppearance(r));
                        continue;
                    }
                    break;
            }
            // Mistyped or unknown sections, such as "fonts": [], are skipped whole, nested values
            // included.
            r.skipValue();
        }

        // Closes the style object so that SettingsReader resumes at its next key.
        r.endObject();
        return style;
    }

    /**
     * Color values are passed through unparsed, so "#FF0000" and "red" are both stored as given. A
     * numeric color such as 16711680 is a NUMBER token and is skipped.
     */
    private static AppColors readColors(JsonReader r) throws IOException {
        // AppColors, AppFonts and AppAppearance are built with no-argument constructors, unlike
        // Style, which receives a DefaultSettings.
        final AppColors a = new AppColors();
        r.beginObject();

        while (r.hasNext()) {
            switch (r.nextName()) {
                // Each case stores a color only when the value is a JSON string; a null or any
                // other type leaves the AppColors field as its constructor set it.
                case "primary_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setPrimary_color(r.nextString());
                        continue;
                    }
                    break;
                case "light_primary_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setLight_primary_color(r.nextString());
                        continue;
                    }
                    break;
                case "dark_primary_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setDark_primary_color(r.nextString());
                        continue;
                    }
                    break;
                case "accent_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setAccent_color(r.nextString());
                        continue;
                    }
                    break;
                case "primary_text_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setPrimary_text_color(r.nextString());
                        continue;
                    }
                    break;
                case "secondary_text_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setSecondary_text_color(r.nextString());
                        continue;
                    }
                    break;
                case "text_icons_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setText_icons_color(r.nextString());
                        continue;
                    }
                    break;
                case "text_hint_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setText_hint_color(r.nextString());
                        continue;
                    }
                    break;
                case "divider_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setDivider_color(r.nextString());
                        continue;
                    }
                    break;
                case "ad_primary_text_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setAd_Primary_text_color(r.nextString());
                        continue;
                    }
                    break;
                case "ad_secondary_text_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setAd_secondary_text_color(r.nextString());
                        continue;
                    }
                    break;
                case "ad_background_color":
                    if (r.peek() == JsonToken.STRING) {
                        a.setAd_background_color(r.nextString());
                        continue;
                    }
                    break;
            }
            r.skipValue();
        }
        r.endObject();
        return a;
    }

    /**
     * Only the android_ prefixed font keys are read. They map to the primary, primary bold,
     * secondary and secondary bold font setters, and any other font key is skipped.
     */
    private static AppFonts readFonts(JsonReader r) throws IOException {
        final AppFonts a = new AppFonts();
        r.beginObject();

        while (r.hasNext()) {
            switch (r.nextName()) {
                case "android_primary_font_type":
                    if (r.peek() == JsonToken.STRING) {
                        a.setPrimaryFont(r.nextString());
                        continue;
                    }
                    break;
                case "android_primary_font_type_bold":
                    if (r.peek() == JsonToken.STRING) {
                        a.setPrimaryFontBold(r.nextString());
                        continue;
                    }
                    break;
                case "android_secondary_font_type":
                    if (r.peek() == JsonToken.STRING) {
                        a.setSecondaryFont(r.nextString());
                        continue;
                    }
                    break;
                case "android_secondary_font_type_bold":
                    if (r.peek() == JsonToken.STRING) {
                        a.setSecondaryFontBold(r.nextString());
                        continue;
                    }
                    break;
            }
            r.skipValue();
        }
        r.endObject();
        return a;
    }

    /**
     * Enum-like fields arrive as strings and are converted at once, so an unknown color_scheme or
     * backgroundmode never fails parsing; it takes the resolver's default instead.
     */
    private static AppAppearance readAppearance(JsonReader r) throws IOException {
        final AppAppearance a = new AppAppearance();
        r.beginObject();

        while (r.hasNext()) {
            switch (r.nextName()) {
                // For example, "dark" becomes ColorScheme.DARK, while "Dark" or "sepia" fall to
                // LIGHT because the switch compares case-sensitively.
                case "color_scheme":
                    if (r.peek() == JsonToken.STRING) {
                        a.setColor_scheme(resolveColorScheme(r.nextString()));
                        continue;
                    }
                    break;
                // Flags must be real JSON booleans; a quoted "true" or the number 1 is skipped.
                case "hot_bar_hidden":
                    if (r.peek() == JsonToken.BOOLEAN) {
                        a.setHot_bar_hidden(r.nextBoolean());
                        continue;
                    }
                    break;
                case "status_bar_hidden":
                    if (r.peek() == JsonToken.BOOLEAN) {
                        a.setStatus_bar_hidden(r.nextBoolean());
                        continue;
                    }
                    break;
                case "navigation_bar_hidden":
                    if (r.peek() == JsonToken.BOOLEAN) {
                        a.setNavigation_bar_hidden(r.nextBoolean());
                        continue;
                    }
                    break;
                case "sidebar_hidden":
                    if (r.peek() == JsonToken.BOOLEAN) {
                        a.setSidebar_hidden(r.nextBoolean());
                        continue;
                    }
                    break;
                case "is_fullscreen":
                    if (r.peek() == JsonToken.BOOLEAN) {
                        a.setIs_fullscreen(r.nextBoolean());
                        continue;
                    }
                    break;
                // Opacities are read with nextDouble, so an integer JSON value such as 1 is stored
                // as 1.0 and 0.75 is stored as given. No range check is applied here.
                case "opacity":
                    if (r.peek() == JsonToken.NUMBER) {
                        a.setOpacity(r.nextDouble());
                        continue;
                    }
                    break;
                case "hotbar_opacity":
                    if (r.peek() == JsonToken.NUMBER) {
                        a.setHotbar_opacity(r.nextDouble());
                        continue;
                    }
                    break;
                case "navigationbar_opacity":
                    if (r.peek() == JsonToken.NUMBER) {
                        a.setNavigationbar_opacity(r.nextDouble());
                        continue;
                    }
                    break;
                case "blur_mode":
                    if (r.peek() == JsonToken.BOOLEAN) {
                        a.setBlurMode(r.nextBoolean());
                        continue;
                    }
                    break;
                // This reader does not check that background_image exists when backgroundmode is
                // "image"; the two keys are stored independently.
                case "background_image":
                    if (r.peek() == JsonToken.STRING) {
                        a.setBackgroundImage(r.nextString());
                        continue;
                    }
                    break;
                case "backgroundmode":
                    if (r.peek() == JsonToken.STRING) {
                        a.setBackgroundMode(resolveBackgroundMode(r.nextString()));
                        continue;
                    }
                    break;
            }
            // Also skips values that fail the token check, such as a quoted "0.5" opacity or a
            // numeric blur_mode.
            r.skipValue();
        }
        r.endObject();
        return a;
    }

    /**
     * Maps the backgroundmode string to a FillType: "image" gives IMAGE and "radialGradient" gives
     * RADIALGRADIENT. "flat", an unknown word or a case variant like "radialgradient" all give
     * FLAT. The argument comes from nextString after a STRING peek, so it is not null here; a null
     * would make the string switch throw NullPointerException.
     */
    private static FillType resolveBackgroundMode(String backgroundmode) {
        switch (backgroundmode) {
            case "flat":
                return FillType.FLAT;
            case "image":
                return FillType.IMAGE;
            case "radialGradient":
                return FillType.RADIALGRADIENT;
            default:
                return FillType.FLAT;
        }
    }

    /**
     * Maps the exact words dark, light, white and black to their ColorScheme constants. Anything
     * else, such as "Light" or "sepia", defaults to LIGHT, so the light case and the default give
     * the same result.
     */
    private static ColorScheme resolveColorScheme(String colorScheme) {
        switch (colorScheme) {
            case "dark":
                return ColorScheme.DARK;
            case "light":
                return ColorScheme.LIGHT;
            case "white":
                return ColorScheme.WHITE;
            case "black":
                return ColorScheme.BLACK;
            default:
                return ColorScheme.LIGHT;
        }
    }
}
