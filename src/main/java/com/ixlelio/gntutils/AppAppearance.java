package com.ixlelio.gntutils;

/**
 * Appearance values that Gson fills from the exchange format. The fields are package-private and
 * keep their defaults when a key is missing.
 */
@SuppressWarnings("unused")
public final class AppAppearance {


    /**
     * Gson maps this field through the serialized names declared in ColorScheme, for example
     * "dark" to DARK.
     */
    ColorScheme color_scheme = ColorScheme.LIGHT;
    private String background_image = "";
    boolean blur_mode = false;
    FillType backgroundmode = FillType.FLAT;
    /**
     * The opacity defaults here and below are 1.0. No range is enforced by this class or by its
     * setters.
     */
    double opacity = 1.0;
    boolean status_bar_hidden = false;
    boolean navigation_bar_hidden = false;
    boolean hot_bar_hidden = false;
    double navigationbar_opacity = 1.0;
    double hotbar_opacity = 1.0;
    boolean sidebar_hidden = false;
    boolean is_fullscreen = false;

    /**
     * An explicit JSON null is replaced by an empty string here and in the two getters below,
     * which fall back to FLAT and LIGHT. The opacity and flag getters have no such fallback, since
     * primitives cannot be null.
     */
    public String getBackgroundImage() {
        return background_image==null?"":background_image;
    }

    public FillType getBackgroundMode() {
        return backgroundmode==null?FillType.FLAT:backgroundmode;
    }

    public ColorScheme getColor_scheme() {
        return color_scheme==null?ColorScheme.LIGHT:color_scheme;
    }

    /**
     * signal whether the hot bar is hidden
     * @return true is hot bar is hidden, false if not
     */
    public boolean isHot_bar_hidden() {
        return hot_bar_hidden;
    }

    /**
     * Signals the opacity of the hotbar.
     * @return the opacity value of the hot bar as double.
     */
    public double getHotbar_opacity() {
        return hotbar_opacity;
    }

    /**
     * Get the navigation bar opacity
     * @return opacity a double showing the opacity level
     */
    public double getNavigationbar_opacity() {
        return navigationbar_opacity;
    }

    /**
     * Get the opacity value for the main views
     * @return opacity a double showing the opacity level
     */
    public double getOpacity() {
        return opacity;
    }


    /**
     * Signals whether the app uses the blur mode.
     * @return value of the blur mode.
     */
    public boolean isBlurMode() {
        return blur_mode;
    }


    /**
     * check if we have hidden navigation bar or not
     * @return hidden status as boolean
     */
    public boolean isNavigation_bar_hidden() {
        return navigation_bar_hidden;
    }

    /**
     * check if we have hidden sidebar or not
     * @return hidden status as boolean
     */
    public boolean isSidebar_hidden() {
        return sidebar_hidden;
    }

    /**
     * check if we have hidden status_bar or not
     * @return hidden status as boolean
     */
    public boolean isStatus_bar_hidden() {
        return status_bar_hidden;
    }


    /**
     * check if we have fullscreen or not
     * @return fullscreen status as boolean
     */
    public boolean is_fullscreen() {
        return is_fullscreen;
    }

    /**
     * Set the background image to be used on the UI as url as string
     * @param background_image url to background image
     */
    public void setBackgroundImage(String background_image) {
        this.background_image = background_image;
    }

    public void setBackgroundMode(FillType backgroundmode) {
        this.backgroundmode = backgroundmode;
    }

    /**
     * toggle the blur mode
     * @param blur_mode value the enable // disable the blur mode
     */

    public void setBlurMode(boolean blur_mode) {
        this.blur_mode = blur_mode;
    }

    /**
     * toggle the color scheme of the app
     * @param color_scheme new color scheme to be used for app
     */
    public void setColor_scheme(ColorScheme color_scheme) {
        this.color_scheme = color_scheme;
    }

    public void setHot_bar_hidden(boolean hot_bar_hidden) {
        this.hot_bar_hidden = hot_bar_hidden;
    }

    /**
     * Set the opacity of the hotbar elements
     * @param hotbar_opacity opacity of the hotbar
     */
    public void setHotbar_opacity(double hotbar_opacity) {
        this.hotbar_opacity = hotbar_opacity;
    }


    public void setIs_fullscreen(boolean is_fullscreen) {
        this.is_fullscreen = is_fullscreen;
    }

    public void setNavigation_bar_hidden(boolean navigation_bar_hidden) {
        this.navigation_bar_hidden = navigation_bar_hidden;
    }

    /**
     * Set the opacity of the navigation_bar
     * @param navigationbar_opacity the new opacity to be used for the nav bar.
     */
    public void setNavigationbar_opacity(double navigationbar_opacity) {
        this.navigationbar_opacity = navigationbar_opacity;
    }

    /**
     * Set the main window opacity value.
     * @param opacity the new opacity to be used for the main views.
     */
    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public void setSidebar_hidden(boolean sidebar_hidden) {
        this.sidebar_hidden = sidebar_hidden;
    }

    public void setStatus_bar_hidden(boolean status_bar_hidden) {
        this.status_bar_hidden = status_bar_hidden;
    }


    @Override
    public String toString() {
        return "GNTAppAppearance{" +
                "color_scheme=" + color_scheme +
                ", status_bar_hidden=" + status_bar_hidden +
                ", navigation_bar_hidden=" + navigation_bar_hidden +
                ", hot_bar_hidden=" + hot_bar_hidden +
                ", navigationbar_opacity=" + navigationbar_opacity +
                ", hotbar_opacity=" + hotbar_opacity +
                ", sidebar_hidden=" + sidebar_hidden +
                ", background_image=" + background_image +
                '}';
    }
}
