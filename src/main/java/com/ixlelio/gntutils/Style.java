/*
 * Groups the appearance, colors and fonts of the app style and creates default instances of all
 * three at construction. Each getter returns a fresh default when its field is null, without
 * storing it, so edits to that object are lost unless passed to the setter.
 */
package com.ixlelio.gntutils;

public final class Style {
    // The settings this part belongs to; not saved with it (it would lead Gson back round the loop).
    final transient DefaultSettings settings;
    protected AppAppearance appearance;
    protected AppColors colors;
    AppFonts fonts;

    public Style(final DefaultSettings defaultSettings) {
        this.settings = defaultSettings;
        this.appearance = new AppAppearance();
        this.colors = new AppColors();
        this.fonts = new AppFonts();
    }

    public AppAppearance getAppearance() {
        return (appearance == null) ? new AppAppearance() : appearance;
    }

    public AppColors getColors() {
        return (colors == null) ? new AppColors() : colors;
    }

    public AppFonts getFonts() {
        return (fonts == null) ? new AppFonts() : fonts;
    }

    /**
     * False when colors is null; otherwise the answer comes from the stored AppColors, not from
     * the fresh default that getColors would create.
     */
    public boolean hasRemoteColors() {
        return colors != null && colors.hasRemoteColors();
    }

    public void setAppearance(AppAppearance appearance) {
        this.appearance = appearance;
    }

    public void setColors(AppColors colors) {
        this.colors = colors;
    }

    public void setFonts(AppFonts fonts) {
        this.fonts = fonts;
    }

    @Override
    public String toString() {
        return "GNTStyle [appearance = " + appearance + ", colors = " + colors + ", fonts = " + fonts + "]";
    }
}
