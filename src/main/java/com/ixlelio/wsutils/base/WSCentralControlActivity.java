/*
 * Base activity that, on creation, reads the default settings and the screen's pixel size, and
 * reapplies the status-bar state on each resume. adaptStatusBarToView pushes mView below the
 * status bar when the bar is shown. setToolBar installs a toolbar whose back arrow acts as the
 * back button, makes the status bar translucent and colored when it is shown, and themes the title
 * and icons. mView and mAppBarTitle are not assigned in this class, so their values come from
 * subclasses.
 */
package com.ixlelio.wsutils.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTAppBarLayout;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.R;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class WSCentralControlActivity extends AppCompatActivity {

    private static final String TAG = WSCentralControlActivity.class.getName();
    protected DefaultSettings mSettings;
    protected GNTAppBarLayout mAppBarLayout;
    protected TextView mAppBarTitle;
    protected DisplayMetrics mMetrics;
    protected int mWidth = 0;
    protected View mView;
    protected int mHeight = 0;

    public void adaptStatusBarToView() {
        // The margin stays 0 when there are no settings or the status bar is hidden; a shown bar
        // 63 px tall gives a top margin of 63.
        int space = 0;

        if (this.mSettings != null) {
            if (!this.mSettings.getSettings().getStyle().getAppearance().isStatus_bar_hidden()) {
                space = AppUtils.getStatusBarHeight(this);
            }
        }

        if (mView != null) {
            // The cast requires mView's parent to use FrameLayout params; any other LayoutParams
            // type throws ClassCastException.
            FrameLayout.LayoutParams margin = (FrameLayout.LayoutParams) mView.getLayoutParams();
            margin.setMargins(0, space, 0, 0);
            // Setting the params again makes the view request a new layout with the changed
            // margin.
            mView.setLayoutParams(margin);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = DefaultSettings.getInstance();

        ThemeColorUtils.isStatusBarHidden(this);

        mMetrics = new DisplayMetrics();
        // These are the display size in pixels at creation, and only onCreate fills them.
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mWidth = mMetrics.widthPixels;
        mHeight = mMetrics.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeColorUtils.isStatusBarHidden(this);
    }

    public void setToolBar(GNTToolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar supportBar = getSupportActionBar();
        if (supportBar != null) {
            supportBar.setDisplayHomeAsUpEnabled(true);
        }
        Resources resources = getResources();
        // Replaces the default up arrow that setDisplayHomeAsUpEnabled shows with the library's
        // own back icon.
        Drawable d = ResourcesCompat.getDrawable(resources, R.drawable.icon_back, null);
        toolbar.setNavigationIcon(d);
        // Tapping the navigation icon calls onBackPressed directly, instead of going through the
        // action bar's home item.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if ( (mSettings != null) && !mSettings.getSettings().getStyle().getAppearance().isStatus_bar_hidden() ) {
            // This runs only when settings exist and the bar is shown; with no settings, both this
            // and colorizeStatusBar are skipped.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ThemeColorUtils.colorizeStatusBar(this);
        }
        ThemeColorUtils.setAppBarTitleColor(mAppBarTitle);
        ThemeColorUtils.setAppBarIconColor(toolbar);
    }
}
