/*
 * Colors and fills a splash screen from the extras of the intent that started an activity.
 * setupSplashScreen picks one color, sets it on the status bar and then hides the bar. Unless the
 * local splash screen setting is on, it also paints the splash background, sets the title text and
 * has handleAppImage load the start image. Each view step guards itself, so a layout lacking one
 * of those views still gets the others.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.Style;
import com.squareup.picasso.Picasso;

import androidx.core.content.ContextCompat;

public final class SplashScreenHelper {
    private static final String TAG = "com.ixlelio.wsutils.z1";

    public static void setupSplashScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        // A single space marks that no color extra was given; the color choice below parses data
        // only when it differs from that space.
        String data = " ";
        String appTitle = "";
        Style style = null;
        Intent callingIntent = activity.getIntent();
        if (callingIntent.getStringExtra("app_color") != null) {
            data = callingIntent.getStringExtra("app_color");
        }

        if (callingIntent.getStringExtra("app_title") != null) {
            appTitle = callingIntent.getStringExtra("app_title");
        }

        if (callingIntent.getStringExtra("app_style") != null) {
            style = new Gson().fromJson(callingIntent.getStringExtra("app_style"), Style.class);
        }

        // Read with no null checks, so the default settings must already hold a style with an
        // appearance, even when no style extra is given.
        ColorScheme colorScheme = DefaultSettings.getInstance()
                .getSettings().getStyle()
                .getAppearance()
                .getColor_scheme();

        // Precedence: a style extra wins, and a BLACK or WHITE scheme overrides its primary color.
        // Otherwise a color extra such as "#336699" is parsed. With neither, or on a parse
        // failure, the app color resource stays.
        int color = ContextCompat.getColor(activity, ColorResources.AppColor);
        if (style != null) {
            color = style.getColors().getPrimary_color();

            if (colorScheme.equals(ColorScheme.BLACK)) {
                color = Color.BLACK;
            } else if (colorScheme.equals(ColorScheme.WHITE)) {
                color = Color.WHITE;
            }
        } else if (!data.equals(" ")) {
            try {
                color = Color.parseColor(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Window window = activity.getWindow();
        // Drawing system bar backgrounds with translucency cleared is what lets setStatusBarColor
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);

        hideStatusBar(activity);

        // A local splash screen keeps the status bar handling above but leaves the layout views
        // alone.
        if (LocalSettings.getInstance().isUseLocalSpashscreen()) {
            return;
        }

        // A missing view makes findViewById return null; the resulting exception is swallowed and
        // the title step still runs.
        try {
            View bgView = activity.findViewById(WsUtilsViewIds.splashscreen);
            bgView.setBackgroundColor(color);
        } catch (Exception e) {
            //Ignore
        }

        try {
            TextView appName = (TextView) activity.findViewById(WsUtilsViewIds.app_title);
            CharSequence charSequence = null;
            // An empty title extra falls back to the app_name string, parsed as HTML.
            if (appTitle.isEmpty()) {
                charSequence = Html.fromHtml(activity.getString(StringResources.app_name));
            } else {
                charSequence = appTitle;
            }
            appName.setText(charSequence);
        } catch (NullPointerException npe) {
        }

        handleAppImage(activity);
    }

    /**
     * Handle app image view
     *
     * @param activity current activity
     */
    private static void handleAppImage(final Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        try {
            ImageView imageView = (ImageView) activity.findViewById(WsUtilsViewIds.app_startimage);
            // Loaded by Picasso with no callback; only Errors are caught here, not Exceptions.
            if (imageView != null) {
                Picasso.get().load(R.drawable.app_image).into(imageView, null);
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides status bar
     *
     * @param activity current activity
     */
    private static void hideStatusBar(Activity activity) {
        // LAYOUT_FULLSCREEN lets content sit where the bar was, so the layout does not shift when
        // the bar hides.
        View decorView = activity.getWindow().getDecorView();
        //Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
