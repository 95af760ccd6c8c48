/*
 * Round search button that opens the search list when clicked. At construction it is visible only
 * if LocalSettings marks the app as searchable. It then sets a search-button background tinted to
 * the app bar color, adds a centered 50 dp child layout at 80% alpha and a centered 30 dp search
 * icon, and registers the click handler. A click builds a Menu2 for the "wssearchlist" page using
 * the configured search container and launches it through WSFragmentActivity; the context must be
 * an AppCompatActivity.
 */
package com.ixlelio.wsutils.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.WSFragmentActivity;

public class WSSearchView extends RelativeLayout {


    private static final String TAG = WSSearchView.class.getName();


    public WSSearchView(Context context) {
        super(context);

        if (!isInEditMode())
            initUI();
    }

    public WSSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            initUI();
    }

    public WSSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode())
            initUI();
    }

    private void initUI() {

        // GONE rather than INVISIBLE, so in a non-searchable app the view takes no space in the
        // layout.
        int v = (LocalSettings.getInstance().isSearchable() ? VISIBLE : GONE);
        this.setVisibility(v);

        setBackground();
        setIcon();

        this.setOnClickListener(view -> openSearch(view));
    }


    private void setBackground() {
        // Added before the icon, so it is drawn beneath it; nothing in this class sets content or
        // a background on it.
        RelativeLayout reference = new RelativeLayout(getContext());
        this.addView(reference);


        reference.setAlpha(.8f);

        Drawable backgroundOne = ResourcesCompat.getDrawable(getResources(), R.drawable.search_button, null);
        // SRC_ATOP recolors the drawable's opaque pixels with the app bar color and keeps its
        // shape.
        backgroundOne.setColorFilter(ThemeColorUtils.getAppBarBackgroundColors(), PorterDuff.Mode.SRC_ATOP);

        this.setBackground(backgroundOne);
        // addView has already given the child RelativeLayout.LayoutParams, so this cast holds; the
        // params are edited and then set again so the change takes effect.
        LayoutParams localParams = ((LayoutParams) reference.getLayoutParams());

        // 50 dp is converted to pixels for the current screen density.
        localParams.height = AppUtils.convertDpToPixel(50);
        localParams.width = AppUtils.convertDpToPixel(50);
        localParams.addRule(CENTER_IN_PARENT);
        reference.setLayoutParams(localParams);

    }

    private void setIcon() {

        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_icon_search, null));
        ThemeColorUtils.setAppBarIconColor(view);
        // Added after the reference layout, so the icon is drawn on top of it.
        this.addView(view);

        LayoutParams localParams = ((LayoutParams) view.getLayoutParams());

        localParams.height = AppUtils.convertDpToPixel(30);
        localParams.width = AppUtils.convertDpToPixel(30);
        localParams.addRule(CENTER_IN_PARENT);

        view.setLayoutParams(localParams);
    }

    public void openSearch(View view) {
        Menu2 menu = new Menu2(new RootSettings());
        // The page type string selects the search list page; the container id comes from
        // LocalSettings.
        menu.setPagetype("wssearchlist");
        menu.setContainer_id(LocalSettings.getInstance().getSearchContainer());
        WSFragmentActivity.launchFragment((AppCompatActivity) getContext(), menu, true);
    }


}
