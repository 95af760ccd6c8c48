/*
 * Turns the app's configured colour scheme into concrete colours and applies them to Android
 * views, drawables, text, fonts and the system bars. Every method is static and fetches the
 * DefaultSettings singleton on each call, then picks a colour from AppColors by comparing the
 * scheme with DARK, LIGHT, BLACK and WHITE, so nothing is cached here and a scheme change shows on
 * the next call. The scheme and colours are read either through getColorScheme() and getColors()
 * or through the nested getSettings().getStyle() chain. Many setters start from a default colour
 * and wrap that chain in a try block, so a thrown lookup keeps the default. Some methods delegate
 * to others: setText calls setTextSize, setFontType and setTextColor in turn, and the status-bar
 * methods go through colorizeSystemNavBar to setNavigationBarButtonsColor.
 */
package com.ixlelio.gntutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.gntutils.camera.BitmapUtils;
import com.ixlelio.gntutils.widgets.GNTProgressWheel;
import com.ixlelio.gntutils.widgets.GNTSwipeText;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.squareup.picasso.Picasso;

import java.util.Random;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds no mutable state; its only fields are two constants, so every colour is recomputed from
 * the settings singleton when a method runs.
 */
@SuppressWarnings("WeakerAccess")
public final class ThemeColorUtils {

    private static final String TAG = "com.ixlelio.gntutils.u1";
    /**
     * Factor passed to ColorUtils.adjustAlpha for secondary tones: subtitle and link text in the
     * DARK and BLACK schemes, and the DARK and BLACK branch of setIconColor(ImageView, int).
     */
    private static final float ALPHA = 0.8F;

    /**
     * Returns white when the context or settings are null, and also for any scheme outside DARK,
     * LIGHT and BLACK, such as WHITE; the context is only null-checked, never read. Example: in
     * LIGHT the background is the text_icons colour, not the primary colour.
     */
    public static int getBackgroundColor(Context context) {
        int color = Color.WHITE;
        if (null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                ColorScheme colorScheme = defaultSettings.getColorScheme();
                if (colorScheme.equals(ColorScheme.DARK)) {
                    color = colors.getPrimary_color();
                } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                    color = colors.getText_icons_color();
                } else if (colorScheme.equals(ColorScheme.BLACK)) {
                    color = Color.BLACK;
                }
            }
        }

        return color;
    }

    /**
     * Uses the same mapping as the one-argument overload; with includeTransparency set, the chosen
     * colour is passed through ColorUtils.adjustAlpha with the configured opacity. The opacity is
     * read from the settings chain even when the flag is false.
     */
    public static int getBackgroundColor(Context context, boolean includeTransparency) {
        int color = Color.WHITE;
        if (null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                double transparency = defaultSettings.getSettings().getStyle().getAppearance().getOpacity();

                ColorScheme colorScheme = defaultSettings.getColorScheme();
                if (colorScheme.equals(ColorScheme.DARK)) {
                    color = colors.getPrimary_color();
                } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                    color = colors.getText_icons_color();
                } else if (colorScheme.equals(ColorScheme.BLACK)) {
                    color = Color.BLACK;
                }

                if (includeTransparency) {
                    color = ColorUtils.adjustAlpha(color, transparency);
                }

            }
        }

        return color;
    }

    /**
     * Maps DARK to dark_primary, LIGHT to primary, BLACK to black and every other scheme to white,
     * so the red start value survives only when getInstance() returns null. The context is never
     * checked.
     */
    public static int getBackgroundColorsBars(Context context) {
        int color = Color.RED;
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        if (null != defaultSettings) {
            AppColors colors = defaultSettings.getColors();

            ColorScheme colorScheme = defaultSettings.getColorScheme();
            if (colorScheme.equals(ColorScheme.DARK)) {
                color = colors.getDark_primary_color();
            } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                color = colors.getPrimary_color();
            } else if (colorScheme.equals(ColorScheme.BLACK)) {
                color = Color.BLACK;
            } else {
                color = Color.WHITE;
            }
        }

        return color;
    }

    /**
     * Picks the same base colour as getBackgroundColor and, once settings exist, always applies
     * the opacity through ColorUtils.adjustAlpha, also for WHITE, where the base stays white. A
     * null context or null settings return plain white with no alpha step.
     */
    public static int getFloatingBackgroundColor(Context context) {
        int color = Color.WHITE;
        if (null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                double transparency = defaultSettings.getSettings().getStyle().getAppearance().getOpacity();

                ColorScheme colorScheme = defaultSettings.getColorScheme();
                if (colorScheme.equals(ColorScheme.DARK)) {
                    color = colors.getPrimary_color();
                } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                    color = colors.getText_icons_color();
                } else if (colorScheme.equals(ColorScheme.BLACK)) {
                    // Under BLACK this re-enters getBackgroundColor with the same non-null
                    // context, which gives black for that scheme, before the opacity step below.
                    color = getBackgroundColor(context);
                }

                return ColorUtils.adjustAlpha(color, transparency);
            }
        }

        return color;
    }

    /**
     * Contrasting icon colour: text_icons on BLACK and DARK, primary on WHITE and LIGHT; white
     * when the context or settings are null.
     */
    public static int getProminentIconColor(Context context) {
        int color = Color.WHITE;
        if (null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                ColorScheme colorScheme = defaultSettings.getColorScheme();
                if (colorScheme.equals(ColorScheme.BLACK) || colorScheme.equals(ColorScheme.DARK)) {
                    color = colors.getText_icons_color();
                } else {
                    color = colors.getPrimary_color();
                }
            }
        }

        return color;
    }


    /**
     * Bar colour without a context: DARK gives dark_primary, LIGHT primary, BLACK black and
     * anything else white. colorizeStatusBar(AppCompatActivity) feeds this value straight into the
     * status bar.
     */
    public static int getAppBarBackgroundColors() {
        int color = Color.WHITE;
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        if (null != defaultSettings) {
            AppColors colors = defaultSettings.getColors();
            ColorScheme colorScheme = defaultSettings.getColorScheme();
            if (colorScheme.equals(ColorScheme.DARK)) {
                color = colors.getDark_primary_color();
            } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                color = colors.getPrimary_color();
            } else if (colorScheme.equals(ColorScheme.BLACK)) {
                color = Color.BLACK;
            }
        }
        return color;
    }


    /**
     * Reads the scheme through the nested appearance chain. WHITE gets primary and every other
     * scheme gets text_icons; a throw anywhere in the chain is printed and the white default is
     * returned.
     */
    public static int getAppBarTitleColor() {
        int color = Color.WHITE;
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        if (null != defaultSettings) {
            AppColors colors = defaultSettings.getColors();

            try {
                ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();

                if (colorScheme.equals(ColorScheme.WHITE)) {
                    color = colors.getPrimary_color();
                } else {
                    color = colors.getText_icons_color();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return color;
    }


    /**
     * Tints the view's current background in place. WHITE uses dark_primary and other schemes
     * text_icons; the colour is white if settings are null or the lookup throws. A view without a
     * background is left alone.
     */
    public static void setAppBarIconColor(View view) {
        if (null != view) {
            Drawable d = view.getBackground();
            if (null != d) {
                DefaultSettings defaultSettings = DefaultSettings.getInstance();
                int color = Color.WHITE;
                if (null != defaultSettings) {
                    try {
                        AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                        ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                        if (colorScheme.equals(ColorScheme.WHITE)) {
                            color = colors.getDark_primary_color();
                        } else {
                            color = colors.getText_icons_color();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // MULTIPLY multiplies each channel of the drawable by the tint, so a white pixel
                // becomes the tint colour and a black pixel stays black; for example, a red
                // channel of 255 times a tint red of 0x33 gives 0x33.
                d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                view.setBackground(d);
            }
        }
    }

    /**
     * Same colour rule as the View overload, applied to the toolbar's navigation icon, and the
     * tinted drawable is set back on the toolbar. A toolbar without a navigation icon is left
     * unchanged.
     */
    public static void setAppBarIconColor(Toolbar toolbar) {
        if (null != toolbar) {
            Drawable d = toolbar.getNavigationIcon();
            if (null != d) {

                DefaultSettings defaultSettings = DefaultSettings.getInstance();
                int color = Color.WHITE;

                if (null != defaultSettings) {
                    try {
                        AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                        ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                        if (colorScheme.equals(ColorScheme.WHITE)) {
                            color = colors.getDark_primary_color();
                        } else {
                            color = colors.getText_icons_color();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                toolbar.setNavigationIcon(d);

            }
        }
    }

    /**
     * Same rule again, for a menu item's icon. The context is only null-checked, and an item
     * without an icon is left as it is.
     */
    public static void setAppBarIconColor(Context mActivity, MenuItem item) {
        if (null != mActivity && null != item) {
            Drawable d = item.getIcon();
            if (null != d) {

                DefaultSettings defaultSettings = DefaultSettings.getInstance();
                int color = Color.WHITE;

                if (null != defaultSettings) {
                    try {
                        AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                        ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                        if (colorScheme.equals(ColorScheme.WHITE)) {
                            color = colors.getDark_primary_color();
                        } else {
                            color = colors.getText_icons_color();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                item.setIcon(d);

            }
        }
    }

    /**
     * Replaces the item's icon with the resource resized by BitmapUtils.resize to 24 by 24 and
     * returns the item. Any exception is printed and findItem runs again, so the item comes back
     * with its old icon. If itemId is not in the menu, findItem gives null, the setIcon call
     * throws, and null is returned.
     */
    public static MenuItem adaptSupportActionBarIcon(Menu menu, Context context, int itemId, int iconResId) {
        try {
            Drawable drawable = BitmapUtils.resize(context, iconResId, 24, 24);
            return menu.findItem(itemId).setIcon(drawable);
        } catch (Exception e) {
            e.printStackTrace();
            return menu.findItem(itemId);
        }
    }


    /**
     * Tints the image drawable in place without setting it back on the view: BLACK and DARK use
     * text_icons, other schemes primary. The scheme is fetched twice through the settings chain,
     * once for each comparison.
     */
    public static void setProminentIconColor(Context context, ImageView icon) {
        if (null != icon && null != context) {
            Drawable d = icon.getDrawable();
            if (null != d) {
                DefaultSettings defaultSettings = DefaultSettings.getInstance();
                int color = Color.WHITE;

                if (null != defaultSettings) {
                    try {
                        AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                        if (defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)
                                || defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                            color = colors.getText_icons_color();
                        } else {
                            color = colors.getPrimary_color();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }

        }

    }

    /**
     * Clears the background first, then loads resId afresh, tints it with SRC_ATOP and installs it
     * as the background rather than the image. SRC_ATOP keeps the drawable's own alpha, so opaque
     * pixels take the tint colour and transparent ones stay transparent.
     */
    public static void setProminentIconColor(ImageView icon, int resId) {
        if (null != icon) {
            icon.setBackground(null);
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            int color = Color.WHITE;
            if (null != defaultSettings) {
                try {
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    if (colorScheme.equals(ColorScheme.BLACK) || colorScheme.equals(ColorScheme.DARK)) {
                        color = colors.getText_icons_color();
                    } else {
                        color = colors.getPrimary_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Drawable drawable = ResourcesCompat.getDrawable(icon.getResources(), resId, null);
            if (null != drawable) {
                try {
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    icon.setBackground(drawable);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Non-selectable icons are loaded asynchronously through Picasso, with a
     * ProminentIconColorCallback built from the context and view. Selectable icons get a state
     * list instead; resource must resolve to a BitmapDrawable and the pressed resource to a
     * GradientDrawable, or the casts throw.
     */
    public static void setProminentIconColor(Context context, ImageView iconView, int resource, boolean selectable) {
        if (null != context && null != iconView) {
            if (!selectable) {
                Picasso.get().load(resource).into(iconView, new ProminentIconColorCallback(context, iconView));
            } else {
                StateListDrawable stateListDrawable = new StateListDrawable();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), resource, null);
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable});
                GradientDrawable pressedDrawable = (GradientDrawable) ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.round_corner_button_background_click_pressed, null);
                // A StateListDrawable uses the first entry whose states all match, so selected
                // wins over pressed and both win over enabled: a selected, enabled view shows the
                // pressed background. A disabled view matches no entry.
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, layerDrawable);
                iconView.setImageDrawable(stateListDrawable);
            }
        }
    }

    /**
     * Starts an asynchronous Picasso load of resource into the view, with an IconColorCallback
     * built from the context and view as its callback.
     */
    public static void setIconColor(Context context, ImageView iconView, int resource) {
        if (null != iconView && null != context) {
            Picasso.get().load(resource).into(iconView, new IconColorCallback(context, iconView));
        }
    }

    /**
     * Tints whatever image the view already shows with the given colour in MULTIPLY mode and sets
     * the same drawable back. Nothing happens if the view has no drawable; the context is only
     * null-checked.
     */
    public static void setIconColor(Context context, int color, ImageView iconView) {
        if (null != iconView && iconView.getDrawable() != null && null != context) {
            Drawable d = iconView.getDrawable();
            if (null != d) {
                d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                iconView.setImageDrawable(d);
            }
        }
    }

    /**
     * WHITE gives primary, LIGHT gives primary_text, and DARK and BLACK give text_icons.
     * ImageView.setColorFilter(int) applies the colour in SRC_ATOP mode, and the filter sits on
     * the view rather than on the drawable.
     */
    public static void setIconColor(Context context, ImageView imageView) {
        if (null != imageView && imageView.getDrawable() != null && null != context) {
            Drawable d = imageView.getDrawable();
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            int color = Color.WHITE;
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_color();
                    } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                        color = colors.getPrimary_text_color();
                    } else {
                        color = colors.getText_icons_color();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != d) {
                imageView.setColorFilter(color);
            }
        }
    }

    /**
     * Works like setProminentIconColor(ImageView, int) but with a three-way rule: WHITE gives
     * primary, LIGHT primary_text, and DARK or BLACK text_icons passed through adjustAlpha with
     * ALPHA. The result becomes the view's background, not its image.
     */
    public static void setIconColor(ImageView icon, int resId) {
        if (null != icon) {
            icon.setBackground(null);
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            int color = Color.WHITE;
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_color();
                    } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                        color = colors.getPrimary_text_color();
                    } else {
                        color = ColorUtils.adjustAlpha(colors.getText_icons_color(), ALPHA);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Drawable drawable = ResourcesCompat.getDrawable(icon.getResources(), resId, null);
            if (null != drawable) {
                try {
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    icon.setBackground(drawable);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Asynchronous Picasso load with the same callback as the non-selectable path of the
     * four-argument overload.
     */
    public static void setProminentIconColor(Context context, ImageView iconView, int resource) {
        if (null != context && null != iconView) {
            Picasso.get().load(resource).into(iconView, new ProminentIconColorCallback(context, iconView));
        }

    }

    /**
     * Asynchronous Picasso load of resource into the view, with a DrawableColorCallback attached.
     */
    public static void setDrawableColor(Context context, ImageView iconView, int resource) {
        if (null != context && null != iconView) {
            Picasso.get().load(resource).into(iconView, new DrawableColorCallback(context, iconView));
        }

    }

    /**
     * Asynchronous Picasso load whose IconColorCallback2 receives the explicit colour as well as
     * the context and view.
     */
    public static void setIconColor(Context context, ImageView iconView, int resource, int color) {
        if (null != context && null != iconView) {
            Picasso.get().load(resource).into(iconView, new IconColorCallback2(context, color, iconView));
        }
    }


    /**
     * Subtitle rule: DARK and BLACK get text_icons through adjustAlpha with ALPHA, WHITE gets
     * primary and LIGHT gets secondary_text; the colour is white if settings are null or the
     * lookup throws. The getContext() result is discarded, so only the view must be non-null.
     */
    public static void setSubTitleTextColor(TextView textView) {
        if (null != textView) {
            textView.getContext();
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            int color = Color.WHITE;
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.DARK) ||
                            colorScheme.equals(ColorScheme.BLACK)
                    ) {
                        color = ColorUtils.adjustAlpha(colors.getText_icons_color(), ALPHA);
                    } else if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_color();
                    } else {
                        color = colors.getSecondary_text_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textView.setTextColor(color);
        }
    }


    /**
     * Same subtitle rule as the single-argument overload, but it also requires a non-null context.
     */
    public static void setSubTitleTextColor(Context context, TextView textView) {
        if (null != textView && null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            int color = Color.WHITE;
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.DARK) ||
                            colorScheme.equals(ColorScheme.BLACK)
                    ) {
                        color = ColorUtils.adjustAlpha(colors.getText_icons_color(), ALPHA);
                    } else if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_color();
                    } else {
                        color = colors.getSecondary_text_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textView.setTextColor(color);
        }
    }


    /**
     * Title rule: DARK and BLACK get text_icons, WHITE dark_primary and LIGHT primary_text.
     * getTitleTextColor returns the same colour without touching a view.
     */
    public static void setTitleTextColor(Context context, TextView textView) {
        if (null != textView && null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            int color = Color.WHITE;
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    AppAppearance appearance = defaultSettings.getSettings().getStyle().getAppearance();
                    ColorScheme colorScheme = appearance.getColor_scheme();
                    if (
                            colorScheme.equals(ColorScheme.DARK) ||
                                    colorScheme.equals(ColorScheme.BLACK)
                    ) {
                        color = colors.getText_icons_color();
                    } else if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getDark_primary_color();
                    } else {
                        color = colors.getPrimary_text_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textView.setTextColor(color);
        }
    }


    /**
     * Context-free twin of the overload above, with the identical rule.
     */
    public static void setTitleTextColor(TextView textView) {
        if (null != textView) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            int color = Color.WHITE;
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (
                            colorScheme.equals(ColorScheme.DARK) ||
                                    colorScheme.equals(ColorScheme.BLACK)
                    ) {
                        color = colors.getText_icons_color();
                    } else if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getDark_primary_color();
                    } else {
                        color = colors.getPrimary_text_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textView.setTextColor(color);
        }
    }


    /**
     * Puts a tinted copy of thumbResId on the button's left side. newDrawable().mutate() gives a
     * copy with its own state, so the MULTIPLY tint does not reach other drawables loaded from the
     * same resource. setCompoundDrawables draws with the drawable's own bounds, so the drawable
     * gets a fixed 50 by 50 pixel box, and 20 pixels separate it from the text.
     */
    public static void setLeftButtonImage(Button button, int thumbResId, int color) {
        if (null != button) {
            Drawable thumb = ResourcesCompat.getDrawable(button.getResources(), thumbResId, null);
            if (null != thumb && null != thumb.getConstantState()) {
                Drawable d = thumb.getConstantState().newDrawable().mutate();
                d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                d.setBounds(0, 0, 50, 50);
                button.setCompoundDrawablePadding(20);
                button.setCompoundDrawables(d, null, null, null);
            }

        }
    }


    /**
     * LIGHT gives primary_text, WHITE primary, and DARK and BLACK text_icons. The freshly loaded
     * resource is tinted in SRC_ATOP mode and replaces the previous background.
     */
    public static void setDrawableColor(ImageView icon, int resId) {
        if (null != icon) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            int color = Color.WHITE;
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.LIGHT)) {
                        color = colors.getPrimary_text_color();
                    } else if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_color();
                    } else {
                        color = colors.getText_icons_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Drawable drawable = ResourcesCompat.getDrawable(icon.getResources(), resId, null);
            if (null != drawable) {

                try {
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    icon.setBackground(drawable);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same rule as the ImageView overload, but applied in MULTIPLY mode to the caller's drawable
     * in place. Nothing is returned or reassigned, so the caller sees the change through its own
     * reference.
     */
    public static void setDrawableColor(Context context, Drawable drawable) {
        if (null != context && null != drawable) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            int color = Color.WHITE;
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.LIGHT)) {
                        color = colors.getPrimary_text_color();
                    } else if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_color();
                    } else {
                        color = colors.getText_icons_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Returns resId tinted with the given colour in SRC_IN mode, or null when the context is null,
     * the resource yields no drawable, or loading throws. SRC_IN uses the drawable's alpha as a
     * mask filled with the colour, so the original pixel colours do not show.
     */
    public static Drawable setDrawableColor(Context context, int resId, int color) {
        if (null != context) {
            try {
                Drawable d1 = ResourcesCompat.getDrawable(context.getResources(), resId, null);

                if (null != d1) {
                    d1.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                    return d1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Sets a mutated copy of resId, tinted by MULTIPLY, as the image. Resources without a constant
     * state are skipped, and the image stays as it was.
     */
    public static void setIconColor(ImageView icon, int resId, int color) {
        if (null != icon) {
            Drawable drawable = ResourcesCompat.getDrawable(icon.getResources(), resId, null);
            if (null != drawable && null != drawable.getConstantState()) {
                Drawable d = drawable.getConstantState().newDrawable().mutate();
                d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                icon.setImageDrawable(d);
            }
        }
    }

    /**
     * type is one of the GNTTextView type codes. When getInstance() returns null, the text colour
     * is left unchanged for every type.
     */
    public static void setTextColor(TextView textView, int type) {
        if (null != textView) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                switch (type) {
                    // TYPE_DEFAULT leaves the current colour untouched. TYPE_WHITE, and any other
                    // value without a case, sets white.
                    case GNTTextView.TYPE_DEFAULT:
                        return;
                    case GNTTextView.TYPE_PRIMARY_TEXT:
                        textView.setTextColor(colors.getPrimary_text_color());
                        break;
                    case GNTTextView.TYPE_SECONDARY_TEXT:
                        textView.setTextColor(colors.getSecondary_text_color());
                        break;
                    case GNTTextView.TYPE_TEXT_AND_ICON:
                        textView.setTextColor(colors.getText_icons_color());
                        break;
                    case GNTTextView.TYPE_PRIMARY_COLOR:
                        textView.setTextColor(colors.getPrimary_color());
                        break;
                    case GNTTextView.TYPE_PRIMARY_LIGHT_COLOR:
                        textView.setTextColor(colors.getLight_primary_color());
                        break;
                    case GNTTextView.TYPE_PRIMARY_DARK_COLOR:
                        textView.setTextColor(colors.getDark_primary_color());
                        break;
                    case GNTTextView.TYPE_BLACK:
                        textView.setTextColor(Color.BLACK);
                        break;
                    case GNTTextView.TYPE_AD_PRIMARY_TEXT_COLOR:
                        textView.setTextColor(colors.getAd_primary_text_color());
                        break;
                    case GNTTextView.TYPE_AD_SECONDARY_TEXT_COLOR:
                        textView.setTextColor(colors.getAd_secondary_text_color());
                        break;
                    case GNTTextView.TYPE_AD_BACKGROUND_COLOR:
                        textView.setTextColor(colors.getAd_background_Color());
                        break;
                    default:
                        textView.setTextColor(Color.WHITE);
                }

            }
        }
    }

    /**
     * Null settings leave the colour unchanged.
     */
    public static void setTextColor(EditText editText, int type) {
        if (null != editText) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                // This switch has no case for TYPE_DEFAULT or TYPE_AD_BACKGROUND_COLOR, so both of
                // those set white here, unlike the TextView overload.
                switch (type) {
                    case GNTTextView.TYPE_PRIMARY_TEXT:
                        editText.setTextColor(colors.getPrimary_text_color());
                        break;
                    case GNTTextView.TYPE_SECONDARY_TEXT:
                        editText.setTextColor(colors.getSecondary_text_color());
                        break;
                    case GNTTextView.TYPE_TEXT_AND_ICON:
                        editText.setTextColor(colors.getText_icons_color());
                        break;
                    case GNTTextView.TYPE_PRIMARY_COLOR:
                        editText.setTextColor(colors.getPrimary_color());
                        break;
                    case GNTTextView.TYPE_PRIMARY_LIGHT_COLOR:
                        editText.setTextColor(colors.getLight_primary_color());
                        break;
                    case GNTTextView.TYPE_PRIMARY_DARK_COLOR:
                        editText.setTextColor(colors.getDark_primary_color());
                        break;
                    case GNTTextView.TYPE_BLACK:
                        editText.setTextColor(Color.BLACK);
                        break;
                    case GNTTextView.TYPE_AD_PRIMARY_TEXT_COLOR:
                        editText.setTextColor(colors.getAd_primary_text_color());
                        break;
                    case GNTTextView.TYPE_AD_SECONDARY_TEXT_COLOR:
                        editText.setTextColor(colors.getAd_secondary_text_color());
                        break;
                    default:
                        editText.setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Empty text with hide set makes the view GONE and skips all styling. Otherwise text, size,
     * font and colour are applied in that order. A size of zero or below keeps the current size,
     * and textColor is a GNTTextView type code passed to setTextColor(TextView, int), not an ARGB
     * value. txt must not be null, because equals is called on it.
     */
    public static void setText(TextView textView, String txt, int font, float textSize, int textColor, boolean hide, Context context) {
        if (txt.equals("") && hide) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(txt);
            if (textSize > 0.00f) {
                setTextSize(textView, textSize, context);
            }
            setFontType(textView, font, null);
            setTextColor(textView, textColor);
        }
    }

    /**
     * WHITE and LIGHT share one parsed constant, DARK uses primary and BLACK uses dark_primary.
     * The switch reads the color_scheme field directly; a null value makes the switch throw, and
     * the catch turns that into the white default.
     */
    public static void setCardBackgroundColor(Context context, CardView cardView) {
        if (null != cardView && null != context) {
            int color = Color.WHITE;
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                try {

                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    AppAppearance appearance = defaultSettings.getSettings().getStyle().getAppearance();

                    switch (appearance.color_scheme) {
                        case WHITE:
                            color = Color.parseColor("#F6F6F6");
                            break;
                        case LIGHT:
                            color = Color.parseColor("#F6F6F6");
                            break;
                        case DARK:
                            color = colors.getPrimary_color();
                            break;
                        case BLACK:
                            color = colors.getDark_primary_color();
                            break;
                        default:
                            color = Color.WHITE;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cardView.setCardBackgroundColor(color);
        }
    }

    /**
     * Converts spSize to pixels as xdpi / densityDpi * density * spSize and sets the result in
     * pixel units. Example: xdpi 440, densityDpi 420, density 2.625 and spSize 16 give 1.0476 *
     * 2.625 = 2.75, and 2.75 * 16 = 44 px. Any exception, such as one from a null context, is
     * swallowed and the size stays unchanged.
     */
    public static void setTextSize(TextView textView, float spSize, Context context) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    displayMetrics.xdpi / displayMetrics.densityDpi * displayMetrics.density * spSize);
        } catch (Exception e) {
        }
    }


    /**
     * Sets spSize in scale-independent units and leaves the density scaling to the framework. The
     * display metrics are read first, so a null context throws before the size is set, and the
     * silent catch keeps the old size.
     */
    public static void setTextSizeSP(TextView textView, float spSize, Context context) {
        try {

            float dpMetrics = context.getResources().getDisplayMetrics().xdpi;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
        } catch (Exception e) {
        }
    }

    /**
     * Applies the given typeface and prints any exception; a null view is ignored.
     */
    public static void setTextViewSystemFont(TextView textView, Typeface font) {
        if (null != textView) {
            try {
                textView.setTypeface(font);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds an asset path from "fonts/" plus a file name taken from the font settings, choosing
     * primary or secondary and bold or regular by the font code. Any other code leaves the
     * typeface unchanged, and attributeSet is not read. Null settings, a null link in the chain or
     * an asset that cannot be loaded all throw into the catch.
     */
    public static void setFontType(TextView textView, int font, AttributeSet attributeSet) {
        try {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            Context context = textView.getContext();
            if (font == GNTTextView.FONT_TYPE_BOLD) {
                String fnt = "fonts/" + defaultSettings.getSettings().getStyle().getFonts().getPrimaryFontBold();
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), fnt));
            } else if (font == GNTTextView.FONT_TYPE_BOLD_SECONDARY) {
                String fnt = "fonts/" + defaultSettings.getSettings().getStyle().getFonts().getSecondaryFontBold();
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), fnt));

            } else if (font == GNTTextView.FONT_TYPE_REGULAR) {
                String fnt = "fonts/" + defaultSettings.getSettings().getStyle().getFonts().getPrimaryFont();
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), fnt));
            } else if (font == GNTTextView.FONT_TYPE_REGULAR_SECONDARY) {
                String fnt = "fonts/" + defaultSettings.getSettings().getStyle().getFonts().getSecondaryFont();
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), fnt));
            }

        } catch (Exception e) {
            // Only FONT_TYPE_BOLD gets the bundled bold file; every other code, including the
            // secondary bold one, gets the bundled regular file. An exception thrown here is not
            // caught.
            if (font == GNTTextView.FONT_TYPE_BOLD) {
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/lato_bold.ttf"));
            } else {
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/lato.ttf"));
            }
        }
    }


    /**
     * EditText text rule: WHITE gets primary_text, BLACK gets white, and DARK and LIGHT get
     * text_icons.
     */
    public static void setEditTextColor(EditText editText) {
        if (null != editText) {
            int color = Color.WHITE;
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_text_color();
                    } else if (colorScheme.equals(ColorScheme.BLACK)) {
                        color = Color.WHITE;
                    } else {
                        color = colors.getText_icons_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            editText.setTextColor(color);
        }
    }

    /**
     * The hint colour comes straight from text_hint_color in every scheme. Gray is kept when
     * settings are null or the lookup throws.
     */
    public static void setTextHintColor(Context context, EditText editText) {
        if (null != editText && null != context) {
            int color = Color.GRAY;
            try {
                DefaultSettings defaultSettings = DefaultSettings.getInstance();
                if (null != defaultSettings) {
                    color = defaultSettings.getSettings().getStyle().getColors().getText_hint_color();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            editText.setHintTextColor(color);
        }
    }

    /**
     * Sets the text colour, not a background: WHITE gives primary and other schemes text_icons,
     * the same rule as setAppBarTitleColor.
     */
    public static void setAppBarBackgroundColor(TextView textView) {
        if (null != textView) {
            int color = Color.WHITE;
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                try {
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_color();
                    } else {
                        color = colors.getText_icons_color();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textView.setTextColor(color);
        }

    }

    /**
     * Applies getAppBarTitleColor's rule to a TextView's text colour.
     */
    public static void setAppBarTitleColor(TextView textView) {
        if (null != textView) {
            int color = Color.WHITE;
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                try {
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_color();
                    } else {
                        color = colors.getText_icons_color();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textView.setTextColor(color);
        }

    }

    /**
     * Only the link colour changes: DARK and BLACK get text_icons through adjustAlpha with ALPHA,
     * LIGHT gets secondary_text and WHITE gets primary. getLinkTextColor computes the same value.
     */
    public static void setLinkTextColor(TextView textView) {
        if (null != textView) {
            Context context = textView.getContext();
            int color = Color.WHITE;
            if (null != context) {
                DefaultSettings defaultSettings = DefaultSettings.getInstance();
                if (null != defaultSettings) {
                    try {
                        AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                        ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                        if (colorScheme.equals(ColorScheme.DARK
                        )) {
                            color = ColorUtils.adjustAlpha(colors.getText_icons_color(), ALPHA);
                        } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                            color = colors.getSecondary_text_color();
                        } else if (colorScheme.equals(ColorScheme.BLACK)) {
                            color = ColorUtils.adjustAlpha(colors.getText_icons_color(), ALPHA);
                        } else {
                            color = colors.getPrimary_color();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            textView.setLinkTextColor(color);
        }
    }


    /**
     * Seven colours go to setColors. On WHITE and LIGHT they alternate primary_text and
     * secondary_text, starting and ending with primary_text; on DARK and BLACK, text_icons
     * alternates with light gray. gntSwipeText is not null-checked and must be non-null.
     */
    public static void setSwipeTextColors(Context context, GNTSwipeText gntSwipeText) {
        if (null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();

                if (defaultSettings.getColorScheme().equals(ColorScheme.WHITE) ||
                        defaultSettings.getColorScheme().equals(ColorScheme.LIGHT)) {
                    gntSwipeText.setColors(colors.getPrimary_text_color(), colors.getSecondary_text_color(), colors.getPrimary_text_color(),
                            colors.getSecondary_text_color(), colors.getPrimary_text_color(), colors.getSecondary_text_color(), colors.getPrimary_text_color());
                } else {
                    gntSwipeText.setColors(colors.getText_icons_color(), Color.LTGRAY, colors.getText_icons_color()
                            , Color.LTGRAY, colors.getText_icons_color(), Color.LTGRAY, colors.getText_icons_color());
                }

            }
        }
    }

    /**
     * The background is dark_primary passed through ColorUtils.darker with 0.6, in a ColorDrawable
     * whose alpha is modulated to 150 of 255, about 59 percent. The settings chain is not wrapped
     * in a try block.
     */
    public static void setTransparentDarkColorBackground(View view) {
        if (null != view) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                int darkColor = colors.getDark_primary_color();
                Drawable colorDrawable = new ColorDrawable(ColorUtils.darker(darkColor, 0.6f));
                colorDrawable.setAlpha(150);
                view.setBackground(colorDrawable);
            }
        }
    }

    /**
     * Needs API 23 for the light-status-bar flag. WHITE ORs that flag into the decor view's
     * current flags; other schemes write the flags back as they were, so this method never removes
     * the flag. The settings instance is used without a null check, and the method finishes by
     * recolouring the navigation bar.
     */
    @TargetApi(23)
    private static void colorizeStatusBarText(Activity activity) {
        int statusViewFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
        if (colorScheme.equals(ColorScheme.WHITE)) {
            statusViewFlags = statusViewFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(statusViewFlags);
        colorizeSystemNavBar(activity);
    }

    /**
     * Acts only when the system navigation_bar_height dimension is between 1 and 99 pixels. BLACK
     * and WHITE use fixed colours, DARK uses dark_primary and the remaining scheme uses primary.
     */
    public static void colorizeSystemNavBar(Activity activity) {
        int navBarHeight = getNavbarHeight(activity);

        // Example: a height of 0 from an absent dimension or a failed lookup, or a height of 120
        // pixels, skips all recolouring.
        if (navBarHeight > 0 && navBarHeight < 100) {
            Window window = activity.getWindow();

            int sdk = Build.VERSION.SDK_INT;
            if (null != window) {

                DefaultSettings defaultSettings = DefaultSettings.getInstance();
                if (null != defaultSettings) {
                    Style style = defaultSettings.getSettings().getStyle();
                    AppColors colors = defaultSettings.getColors();

                    if (style.getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                        window.setNavigationBarColor(Color.BLACK);
                    } else if (style.getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                        window.setNavigationBarColor(Color.WHITE);
                        // Runs after setNavigationBarColor because setNavigationBarButtonsColor
                        // reads the bar colour back from the window. For white the luminance is
                        // 255 and the darkness is 0, so the light-navigation-bar flag is set and
                        // the buttons are drawn dark. The call is gated to API 28 and above.
                        if (sdk >= Build.VERSION_CODES.P) {
                            setNavigationBarButtonsColor(activity);
                        }
                    } else if (style.getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                        window.setNavigationBarColor(colors.getDark_primary_color());
                    } else {
                        window.setNavigationBarColor(colors.getPrimary_color());
                    }
                }
            }
        }


    }


    /**
     * Reads the window's current navigation bar colour, sets or clears only the
     * light-navigation-bar flag from its brightness, and writes the flags back. Any exception, for
     * example from a null activity, goes to Logger.e instead of propagating.
     */
    public static void setNavigationBarButtonsColor(Activity activity) {
        try {
            final Window window = activity.getWindow();
            View view = activity.getWindow().getDecorView();
            int flags = view.getSystemUiVisibility();

            boolean navBarColorIsLight = isColorLight(window.getNavigationBarColor());
            if (navBarColorIsLight) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                // The mask clears only that bit and keeps every other visibility flag the view
                // already had.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            view.setSystemUiVisibility(flags);

        } catch (Exception e) {
            Logger.e("error", e);
        }
    }

    /**
     * Takes the weighted luminance 0.299 R + 0.587 G + 0.114 B over 255 and subtracts it from 1; a
     * result below 0.5 counts as light, and alpha is ignored. Example: gray 128 gives luminance
     * 0.502 and darkness 0.498, so it is light; gray 127 gives darkness 0.502, so it is dark; pure
     * red gives darkness 0.701, so it is dark.
     */
    private static boolean isColorLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;

        if (darkness < 0.5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides both bars, using the window FLAG_FULLSCREEN plus decor flags for fullscreen, hidden
     * navigation, a stable layout behind the bars and sticky immersion, in which a swipe shows the
     * bars only briefly. setSystemUiVisibility replaces the whole flag set, which drops, for
     * example, a light-status-bar flag added earlier.
     */
    @TargetApi(19)
    public static void hideStatusBarAndNavBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Lets content lay out under a visible status bar by replacing the decor flags. The window
     * FLAG_FULLSCREEN that hideStatusBar, hideNavBar and hideStatusBarAndNavBar set is left as it
     * is. A null activity is ignored.
     */
    @TargetApi(19)
    public static void showStatusBar(Activity activity) {
        if (null != activity) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    /**
     * Replaces the decor flags with fullscreen and sticky immersion, then adds the window
     * FLAG_FULLSCREEN; the navigation bar stays visible. activity must be non-null.
     */
    @TargetApi(19)
    public static void hideStatusBar(Activity activity) {
        View v = activity.getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Keeps both bars visible but lays content out behind them by replacing the decor flags. There
     * is no API annotation or null check.
     */
    public static void showSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    /**
     * Hides the navigation bar through the decor flags. The window FLAG_FULLSCREEN it also sets
     * hides the status bar, even though SYSTEM_UI_FLAG_FULLSCREEN is not among the decor flags.
     */
    @TargetApi(19)
    public static void hideNavBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    @TargetApi(19)
    public static void isStatusBarHidden(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        if (null != defaultSettings) {
            // This applies the configured visibility rather than returning it, and it then
            // recolours the status bar text.
            if (defaultSettings.getSettings().getStyle().getAppearance().isStatus_bar_hidden()) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Runs after the flags are replaced, so for WHITE the light-status-bar flag is added
            // back and the navigation bar is recoloured.
            colorizeStatusBarText(activity);
        }



    }


    /**
     * Same mapping as getBackgroundColor, without a context: DARK gives primary, LIGHT text_icons,
     * BLACK black and anything else white, set as the view's background colour.
     */
    public static void setNavigationBackgroundColor(View view) {
        if (null != view) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                int backColor = Color.WHITE;
                ColorScheme colorScheme = defaultSettings.getColorScheme();
                if (colorScheme.equals(ColorScheme.DARK)) {
                    backColor = colors.getPrimary_color();
                } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                    backColor = colors.getText_icons_color();
                } else if (colorScheme.equals(ColorScheme.BLACK)) {
                    backColor = Color.BLACK;
                }
                view.setBackgroundColor(backColor);
            }
        }
    }

    /**
     * One ColorStateList serves both the item text and the icon tint. The first entry matches
     * selected items, and the second, with the negated attribute, matches unselected ones.
     * Unselected items use light_primary on BLACK, DARK and LIGHT, and dark_primary on WHITE.
     * Example: on DARK a selected tab is text_icons and an unselected one is light_primary, over a
     * dark_primary background.
     */
    public static void colorizeBottomBar(BottomNavigationView bottomNavigationView) {
        if (null != bottomNavigationView) {
            int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{-android.R.attr.state_selected}};

            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                Style style = defaultSettings.getSettings().getStyle();
                AppColors colors = defaultSettings.getColors();
                ColorScheme colorScheme = style.getAppearance().getColor_scheme();
                int itemTextColor;
                ColorStateList colorStateList;
                if (colorScheme.equals(ColorScheme.BLACK)) {
                    itemTextColor = colors.getText_icons_color();
                    colorStateList = new ColorStateList(states, new int[]{itemTextColor, colors.getLight_primary_color(),});
                    // BLACK and WHITE take drawable-resource backgrounds, while DARK and the
                    // remaining scheme take plain colours.
                    bottomNavigationView.setBackgroundResource(R.drawable.bottombar_black_mode);
                } else if (colorScheme.equals(ColorScheme.WHITE)) {
                    itemTextColor = colors.getPrimary_color();
                    colorStateList = new ColorStateList(states, new int[]{itemTextColor, colors.getDark_primary_color(),});
                    bottomNavigationView.setBackgroundResource(R.drawable.bottombar_white_mode);
                } else if (colorScheme.equals(ColorScheme.DARK)) {
                    itemTextColor = colors.getText_icons_color();
                    colorStateList = new ColorStateList(states, new int[]{itemTextColor, colors.getLight_primary_color(),});
                    bottomNavigationView.setBackgroundColor(colors.getDark_primary_color());
                } else {
                    itemTextColor = Color.WHITE;
                    colorStateList = new ColorStateList(states, new int[]{itemTextColor, colors.getLight_primary_color(),});
                    bottomNavigationView.setBackgroundColor(colors.getPrimary_color());
                }
                bottomNavigationView.setItemTextColor(colorStateList);
                bottomNavigationView.setItemIconTintList(colorStateList);

            }
        }
    }

    /**
     * Header background: DARK and LIGHT share dark_primary, BLACK is black and WHITE stays white.
     */
    public static void colorizeNavigationBarHeader(View bottomNavigationViewHeader) {
        if (null != bottomNavigationViewHeader) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                ColorScheme colorScheme = defaultSettings.getColorScheme();
                int color = Color.WHITE;
                if (colorScheme.equals(ColorScheme.DARK) || colorScheme.equals(ColorScheme.LIGHT)) {
                    color = colors.getDark_primary_color();
                } else if (colorScheme.equals(ColorScheme.BLACK)) {
                    color = Color.BLACK;
                }

                bottomNavigationViewHeader.setBackgroundColor(color);
            }
        }
    }

    /**
     * Tints both the progress drawable and the thumb with SRC_ATOP, using primary_text on LIGHT
     * and WHITE and light_primary on DARK and BLACK.
     */
    public static void colorizeSeekBar(Context context, AppCompatSeekBar seekBar) {
        if (null != seekBar && null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                ColorScheme colorScheme = defaultSettings.getColorScheme();
                if (colorScheme.equals(ColorScheme.LIGHT) || colorScheme.equals(ColorScheme.WHITE)) {
                    seekBar.getProgressDrawable().setColorFilter(colors.getPrimary_text_color(), PorterDuff.Mode.SRC_ATOP);
                    seekBar.getThumb().setColorFilter(colors.getPrimary_text_color(), PorterDuff.Mode.SRC_ATOP);
                } else {
                    seekBar.getProgressDrawable().setColorFilter(colors.getLight_primary_color(), PorterDuff.Mode.SRC_ATOP);
                    seekBar.getThumb().setColorFilter(colors.getLight_primary_color(), PorterDuff.Mode.SRC_ATOP);
                }

            }
        }
    }


    public static void setTabStripeColors(androidx.viewpager.widget.PagerTabStrip viewPager) {
    }


    @TargetApi(21)
    public static void colorizeStatusBar(AppCompatActivity activity) {

        // The bar colour follows getAppBarBackgroundColors; colorizeStatusBarText then adds the
        // light-text flag on WHITE and recolours the navigation bar.
        activity.getWindow().setStatusBarColor(ThemeColorUtils.getAppBarBackgroundColors());
        colorizeStatusBarText(activity);

    }

    /**
     * All three stops start as getBackgroundColor and are then overridden by scheme. BLACK sets
     * only the first stop to primary; DARK gives light_primary, primary, primary; the other
     * schemes set only the first stop to light_primary. Example: WHITE yields light_primary,
     * white, white. A null context returns three whites, and a thrown lookup keeps whatever was
     * already assigned.
     */
    public static int[] getRadialGradientColors(Context context) {
        int color1 = getBackgroundColor(context);
        int color2 = getBackgroundColor(context);
        int color3 = getBackgroundColor(context);

        try {
            if (null != context) {
                DefaultSettings defaultSettings = DefaultSettings.getInstance();
                if (null != defaultSettings) {
                    ColorScheme scheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (scheme.equals(ColorScheme.BLACK)) {
                        AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                        color1 = colors.getPrimary_color();
                    } else if (scheme.equals(ColorScheme.DARK)) {
                        AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                        color1 = colors.getLight_primary_color();
                        color2 = colors.getPrimary_color();
                        color3 = colors.getPrimary_color();

                    } else {
                        AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                        color1 = colors.getLight_primary_color();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new int[]{color1, color2, color3};

    }

    /**
     * BOTTOM_TOP puts the first colour at the bottom, with the stops spaced evenly. The
     * black-to-transparent default stays when settings are null, and BLACK builds the same
     * gradient. WHITE fades from white through white at adjustAlpha 0.2 to transparent, DARK from
     * primary to transparent, and LIGHT through text_icons at 0.5, 0.3 and 0.1 to transparent.
     */
    public static void setBottomGradient(View view) {
        if (null != view) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.BLACK, Color.TRANSPARENT});

            if (null != defaultSettings) {

                if (defaultSettings.getColorScheme().equals(ColorScheme.WHITE)) {
                    int color = Color.WHITE;
                    gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, ColorUtils.adjustAlpha(color, 0.2f), Color.TRANSPARENT});
                } else if (defaultSettings.getColorScheme().equals(ColorScheme.BLACK)) {
                    gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.BLACK, Color.TRANSPARENT});
                } else if (defaultSettings.getColorScheme().equals(ColorScheme.DARK)) {
                    gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{defaultSettings.getSettings().getStyle().getColors().getPrimary_color(), Color.TRANSPARENT});
                } else {
                    gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ColorUtils.adjustAlpha(defaultSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.5f),
                            ColorUtils.adjustAlpha(defaultSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.3f),
                            ColorUtils.adjustAlpha(defaultSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.1f),
                            Color.TRANSPARENT});

                }
            }

            view.setBackground(gd);
        }
    }

    /**
     * Uses the same WHITE and BLACK gradients as setBottomGradient; DARK and LIGHT instead use
     * five stops along a diagonal. DARK runs primary, primary, text_icons at adjustAlpha 0.2,
     * primary, primary, so a faint band crosses the middle; LIGHT runs from text_icons through
     * primary at 0.3 and 0.6 to solid primary.
     */
    public static void setMiddleGradient(View view) {
        if (null != view) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.BLACK, Color.TRANSPARENT});


            if (null != defaultSettings) {

                if (defaultSettings.getColorScheme().equals(ColorScheme.WHITE)) {
                    int color = Color.WHITE;
                    gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, ColorUtils.adjustAlpha(color, 0.2f), Color.TRANSPARENT});
                } else if (defaultSettings.getColorScheme().equals(ColorScheme.BLACK)) {
                    gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.BLACK, Color.TRANSPARENT});
                } else if (defaultSettings.getColorScheme().equals(ColorScheme.DARK)) {
                    // nextInt(2) returns 0 or 1, so only BL_TR or BR_TL is chosen here, and the
                    // diagonal can differ from one call to the next.
                    gd = new GradientDrawable(getRandomGradientOrientation(new Random().nextInt(2)), new int[]{defaultSettings.getSettings().getStyle().getColors().getPrimary_color(), defaultSettings.getSettings().getStyle().getColors().getPrimary_color(),
                            ColorUtils.adjustAlpha(defaultSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.2f), defaultSettings.getSettings().getStyle().getColors().getPrimary_color(), defaultSettings.getSettings().getStyle().getColors().getPrimary_color()});
                } else {
                    gd = new GradientDrawable(getRandomGradientOrientation(new Random().nextInt(2)), new int[]{defaultSettings.getSettings().getStyle().getColors().getText_icons_color(),
                            ColorUtils.adjustAlpha(defaultSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.3f),
                            ColorUtils.adjustAlpha(defaultSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.6f),
                            defaultSettings.getSettings().getStyle().getColors().getPrimary_color(),
                            defaultSettings.getSettings().getStyle().getColors().getPrimary_color(),
                    });

                }
            }

            view.setBackground(gd);
        }
    }

    /**
     * TOP_BOTTOM puts the first colour at the top. WHITE fades white through 0.2; BLACK runs
     * black, then black at 0.5, 0.3 and 0.1; DARK runs primary at 0.7, 0.5 and 0.3; LIGHT runs
     * primary at 0.5, 0.3 and 0.1. Each ends in transparent, and null settings keep black to
     * transparent.
     */
    public static void setTopGradient(View view) {
        if (null != view) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.BLACK, Color.TRANSPARENT});

            if (null != defaultSettings) {

                if (defaultSettings.getColorScheme().equals(ColorScheme.WHITE)) {
                    int color = Color.WHITE;
                    gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, ColorUtils.adjustAlpha(color, 0.2f), Color.TRANSPARENT});

                } else if (defaultSettings.getColorScheme().equals(ColorScheme.BLACK)) {
                    int color = Color.BLACK;
                    gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, ColorUtils.adjustAlpha(color, 0.5f), ColorUtils.adjustAlpha(color, 0.3f), ColorUtils.adjustAlpha(color, 0.1f), Color.TRANSPARENT});

                } else if (defaultSettings.getColorScheme().equals(ColorScheme.DARK)) {
                    int color = defaultSettings.getSettings().getStyle().getColors().getPrimary_color();
                    gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtils.adjustAlpha(color, 0.7f), ColorUtils.adjustAlpha(color, 0.5f), ColorUtils.adjustAlpha(color, 0.3f), Color.TRANSPARENT});

                } else {
                    int color = defaultSettings.getSettings().getStyle().getColors().getPrimary_color();
                    gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtils.adjustAlpha(color, 0.5f), ColorUtils.adjustAlpha(color, 0.3f), ColorUtils.adjustAlpha(color, 0.1f), Color.TRANSPARENT});

                }
            }

            view.setBackground(gd);
        }
    }

    /**
     * WHITE and LIGHT use one parsed constant, DARK and BLACK use dark_primary. Five evenly spaced
     * stops, from the bottom at 0, 0.25, 0.5, 0.75 and 1, carry the colour itself, then the colour
     * through adjustAlpha with 0.8, 0.3, 0 and 0, so the top quarter is fully faded. A null scheme
     * throws in the switch and keeps white.
     */
    public static void setViewBottomGradient(Context context, View view) {
        if (null != view && null != context) {
            int color = Color.WHITE;
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    AppAppearance appearance = defaultSettings.getSettings().getStyle().getAppearance();

                    switch (appearance.color_scheme) {
                        case WHITE:
                            color = Color.parseColor("#FFFFFF");
                            break;
                        case LIGHT:
                            color = Color.parseColor("#FFFFFF");
                            break;
                        case DARK:
                            color = colors.getDark_primary_color();
                            break;
                        case BLACK:
                            color = colors.getDark_primary_color();
                            break;
                        default:
                            color = Color.WHITE;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color,
                    ColorUtils.adjustAlpha(color, 0.8f), ColorUtils.adjustAlpha(color, 0.3f), ColorUtils.adjustAlpha(color, 0f), ColorUtils.adjustAlpha(color, 0f)});
            gd.setCornerRadius(0f);
            view.setBackground(gd);
        }
    }

    /**
     * Maps 0 to BL_TR, 1 to BR_TL, 2 to TL_BR and any other value to TR_BL.
     */
    private static GradientDrawable.Orientation getRandomGradientOrientation(int num) {
        GradientDrawable.Orientation orientation = null;

        switch (num) {
            case 0:
                orientation = GradientDrawable.Orientation.BL_TR;
                break;

            case 1:
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case 2:
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
            default:
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
        }

        return orientation;
    }

    /**
     * The round_button_with_icon resource must be a LayerDrawable whose first layer is a
     * GradientDrawable. That layer takes the background colour, and the layer carrying the id of
     * index 1 is replaced by the tinted icon. Settings are used without a null check, and icon
     * must be non-null.
     */
    public static void setColorizedDrawableWithIcon(View view, Activity activity, Drawable icon, boolean inverted) {
        if (null != view) {
            LayerDrawable layerDrawable = (LayerDrawable) view.getContext().getResources()
                    .getDrawable(R.drawable.round_button_with_icon);
            GradientDrawable buttonBackground = (GradientDrawable) layerDrawable.getDrawable(0);
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            AppColors colors = defaultSettings.getColors();
            ColorScheme colorScheme = defaultSettings.getColorScheme();
            int backgroundColor;
            int iconColor;
            PorterDuff.Mode mode;
            // Inverted: DARK and LIGHT paint accent behind a text_icons or light_primary icon,
            // BLACK puts an accent icon on a text_icons background, and WHITE puts an accent icon
            // on getBackgroundColor, which is white for that scheme.
            if (inverted) {
                if (colorScheme.equals(ColorScheme.DARK)) {
                    backgroundColor = colors.getAccent_color();
                    iconColor = colors.getText_icons_color();
                    mode = PorterDuff.Mode.SRC_ATOP;
                } else if (colorScheme.equals(ColorScheme.BLACK)) {
                    backgroundColor = colors.getText_icons_color();
                    iconColor = colors.getAccent_color();
                    // DST keeps the destination pixels, so under BLACK the icon keeps its own
                    // colours and iconColor has no visible effect.
                    mode = PorterDuff.Mode.DST;
                } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                    backgroundColor = colors.getAccent_color();
                    iconColor = colors.getLight_primary_color();
                    mode = PorterDuff.Mode.SRC_ATOP;
                } else {
                    backgroundColor = getBackgroundColor(view.getContext());
                    iconColor = colors.getAccent_color();
                    mode = PorterDuff.Mode.SRC_ATOP;
                }
            } else {
                // Not inverted: accent is the background for BLACK, LIGHT and WHITE, and DARK
                // replaces it with text_icons; WHITE then draws the icon in getBackgroundColor's
                // white.
                backgroundColor = colors.getAccent_color();
                if (colorScheme.equals(ColorScheme.DARK)) {
                    backgroundColor = colors.getText_icons_color();
                    iconColor = colors.getAccent_color();
                    mode = PorterDuff.Mode.SRC_ATOP;
                } else if (colorScheme.equals(ColorScheme.BLACK)) {
                    iconColor = colors.getText_icons_color();
                    mode = PorterDuff.Mode.DST;
                } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                    iconColor = colors.getLight_primary_color();
                    mode = PorterDuff.Mode.SRC_ATOP;
                } else {
                    iconColor = getBackgroundColor(view.getContext());
                    mode = PorterDuff.Mode.SRC_ATOP;
                }
            }
            icon.setColorFilter(iconColor, mode);
            buttonBackground.setColor(backgroundColor);
            layerDrawable.setDrawableByLayerId(layerDrawable.getId(1), icon);
            view.setBackground(layerDrawable);
        }
    }

    /**
     * Chooses a base colour per scheme. When the fill mode is FLAT, it is shifted by
     * ColorUtils.darker with 0.9 on WHITE and LIGHT, or by ColorUtils.lighter with 0.2 on BLACK
     * and DARK. It is then passed through adjustAlpha with half the configured opacity. Example:
     * an opacity of 0.8 sends 0.4 to adjustAlpha. Black is used only when settings are null, and
     * then without the alpha step.
     */
    public static void setContentBackground(Context context, RelativeLayout relativeLayout) {
        if (null != relativeLayout && null != context) {
            int color = Color.BLACK;
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                double transparency = defaultSettings.getSettings().getStyle().getAppearance().getOpacity();
                FillType fill = defaultSettings.getSettings().getStyle().getAppearance().getBackgroundMode();


                if (defaultSettings.getColorScheme().equals(ColorScheme.WHITE)) {
                    if (fill.equals(FillType.FLAT)) {
                        color = ColorUtils.darker(Color.WHITE, 0.9f);
                    } else {
                        color = Color.WHITE;
                    }
                } else if (defaultSettings.getColorScheme().equals(ColorScheme.LIGHT)) {
                    if (fill.equals(FillType.FLAT)) {
                        color = ColorUtils.darker(colors.getText_icons_color(), 0.9f);
                    } else {
                        color = colors.getText_icons_color();
                    }

                } else if (defaultSettings.getColorScheme().equals(ColorScheme.BLACK)) {
                    if (fill.equals(FillType.FLAT)) {
                        color = ColorUtils.lighter(Color.BLACK, 0.2f);
                    } else {
                        color = Color.BLACK;
                    }

                } else {
                    if (fill.equals(FillType.FLAT)) {
                        color = ColorUtils.lighter(colors.getPrimary_color(), 0.2f);
                    } else {
                        color = colors.getPrimary_color();
                    }
                }

                color = ColorUtils.adjustAlpha(color, transparency / 2);

            }

            relativeLayout.setBackgroundColor(color);
        }
    }


    /**
     * Sets the status bar colour directly; unlike the AppCompatActivity overload, it leaves the
     * system UI flags and the navigation bar alone.
     */
    @TargetApi(21)
    public static void colorizeStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * LIGHT and WHITE give primary_text, DARK and BLACK give text_icons, and a failed lookup
     * resets the colour to white. When getInstance() returns null, the bar colour is not touched
     * at all.
     */
    public static void setProgressWheelColor(Context context, GNTProgressWheel gntProgressWheel) {
        if (null != gntProgressWheel && null != context) {
            int color = Color.WHITE;
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.LIGHT) || colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getPrimary_text_color();
                    } else {
                        color = colors.getText_icons_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    color = Color.WHITE;
                }
                gntProgressWheel.setBarColor(color);
            }

        }
    }

    /**
     * Only the sign of scroll matters: a positive value shifts the image matrix down by 0.4
     * pixels, a negative one up by 0.4, and zero not at all. Each call adds to the previous shift;
     * for example, three positive calls move the image 1.2 pixels.
     */
    public static void setParallaxEffect(ImageView ImageView, float scroll) {
        float translateValue = 0.0f;

        if (scroll > 0) {
            translateValue = 0.4f;
        } else if (scroll < 0) {
            translateValue = -0.4f;
        }

        if (null != ImageView) {
            Matrix matrix = ImageView.getImageMatrix();
            matrix.postTranslate(0f, translateValue);
            ImageView.setImageMatrix(matrix);
            ImageView.invalidate();
        }

    }

    /**
     * The view must be non-null and its background a GradientDrawable, or the cast throws; a null
     * background passes the cast and is skipped. radius is in dp and is converted by
     * AppUtils.convertDpToPixel before the colour is set.
     */
    public static void setCornerRadius(View view, int color, int radius) {
        GradientDrawable cornerDrawable = (GradientDrawable) view.getBackground();
        if (null != cornerDrawable) {
            cornerDrawable.setCornerRadius(AppUtils.convertDpToPixel(radius));
            cornerDrawable.setColor(color);
        }
    }

    /**
     * On WHITE and LIGHT the normal drawable gets primary at adjustAlpha 0.1 in SRC_ATOP mode, and
     * the pressed one gets dark_primary. On DARK and BLACK the normal drawable stays untinted, and
     * the pressed one uses divider_color. The state order matches the selectable path of
     * setProminentIconColor, so selected and pressed share the pressed drawable. Any exception
     * leaves the old background.
     */
    public static void setStateListDrawable(View view, int normalResId, int pressedResId) {
        if (null != view) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();
                try {
                    Drawable normalDrawable = ResourcesCompat.getDrawable(view.getResources(), normalResId, null);
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                        int normalColor = ColorUtils.adjustAlpha(colors.getPrimary_color(), 0.1F);
                        if (null != normalDrawable) {
                            normalDrawable.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    Drawable pressedDrawable = ResourcesCompat.getDrawable(view.getResources(), pressedResId, null);
                    int pressedColor;
                    if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                        pressedColor = colors.getDark_primary_color();
                    } else {
                        pressedColor = colors.getDivider_color();
                    }
                    if (null != pressedDrawable) {
                        pressedDrawable.setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
                    view.setBackground(stateListDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null context yields plain white with no opacity step, as getFloatingBackgroundColor
     * returns.
     */
    public static void setFloatingBackgroundColor(Context context, View container) {
        if (null != container) {
            container.setBackgroundColor(getFloatingBackgroundColor(context));
        }
    }

    /**
     * Applies getBackgroundColor; a null context gives white.
     */
    public static void setBackgroundColor(Context context, View container) {
        if (null != container) {
            container.setBackgroundColor(getBackgroundColor(context));
        }
    }

    /**
     * Scales the whole title with an AbsoluteSizeSpan in pixels, taken from getComplexUnitFontSize
     * and rounded to the nearest integer. A null size or context leaves the item unchanged, and mi
     * and its title must be non-null. Example: 16 with the metrics traced at setTextSize gives 44
     * px.
     */
    public static void applyFontToMenuItem(Context context, MenuItem mi, Integer menuItemSpSize) {
        if (null != context && null != menuItemSpSize) {
            String title = mi.getTitle().toString();
            SpannableString spannableString = new SpannableString(title);
            int end = spannableString.length();
            Integer px = Math.round(ThemeColorUtils.getComplexUnitFontSize(menuItemSpSize, context));
            spannableString.setSpan(new AbsoluteSizeSpan(px), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(spannableString);
        }

    }

    /**
     * Uses the same conversion as setTextSize: xdpi / densityDpi * density * size. When xdpi
     * equals densityDpi the ratio is 1, and the result is density * size, for example 2.0 * 14 =
     * 28 px.
     */
    public static float getComplexUnitFontSize(float size, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float xdpi = displayMetrics.xdpi;
        int dpi = displayMetrics.densityDpi;
        float density = displayMetrics.density;

        return xdpi / dpi * density * size;
    }

    /**
     * Returns the colour setTitleTextColor applies: DARK and BLACK give text_icons, WHITE
     * dark_primary and LIGHT primary_text. It returns white for a null context, null settings or a
     * thrown lookup.
     */
    public static int getTitleTextColor(Context context) {
        int color = Color.WHITE;
        if (null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                try {

                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    if (
                            colorScheme.equals(ColorScheme.DARK) ||
                                    colorScheme.equals(ColorScheme.BLACK)
                    ) {
                        color = colors.getText_icons_color();
                    } else if (colorScheme.equals(ColorScheme.WHITE)) {
                        color = colors.getDark_primary_color();
                    } else {
                        color = colors.getPrimary_text_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return color;
    }

    /**
     * Mirrors the rule of setLinkTextColor and returns the value; it is white when the context or
     * settings are null or the lookup throws.
     */
    public static int getLinkTextColor(Context context) {
        int color = Color.WHITE;
        if (null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                try {
                    AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                    if (defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                        color = ColorUtils.adjustAlpha(colors.getText_icons_color(), ALPHA);
                    } else if (defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                        color = colors.getSecondary_text_color();
                    } else if (defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                        color = ColorUtils.adjustAlpha(colors.getText_icons_color(), ALPHA);
                    } else {
                        color = colors.getPrimary_color();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return color;
    }

    /**
     * WHITE gives primary, LIGHT gives primary_text, and DARK and BLACK give text_icons. A null
     * context or null settings fall through to white.
     */
    public static int getCircleViewBorderColor(Context context) {
        if (null != context) {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (null != defaultSettings) {
                AppColors colors = defaultSettings.getColors();

                if (defaultSettings.getColorScheme().equals(ColorScheme.WHITE)) {
                    return colors.getPrimary_color();
                } else if (defaultSettings.getColorScheme().equals(ColorScheme.LIGHT)) {
                    return colors.getPrimary_text_color();
                } else {
                    return colors.getText_icons_color();
                }
            }
        }

        return Color.WHITE;

    }

    /**
     * Looks up the platform navigation_bar_height dimension by name. getIdentifier returns 0 when
     * that dimension does not exist, and both that case and any exception give a height of 0.
     */
    private static int getNavbarHeight(Activity activity) {

        try {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }

        return 0;

    }

}
