/*
 * Main activity built on WSWorldShaking: module creation goes to ModuleMenuBuilder, ad loading and
 * showing go to InterstitialAdManager's shared static state, and setUpMenu builds the bottom menu
 * from the hot menus in the settings. An ad load starts right after the base onCreate.
 */
package com.ixlelio.worldshaking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.fragment.app.Fragment;

import com.ixlelio.gntutils.Menu2;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.wsutils.base.AdListener;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.helper.ModuleMenuBuilder;
import com.ixlelio.wsutils.helper.ContentActions;

import java.util.ArrayList;

/**
 * The main activity; sets up the bottom menu and the interstitial ads.
 */

 public class WorldShaking extends WSWorldShaking {

    private static final String TAG = WorldShaking.class.getName();

    public static final int defaultValue = 0;

    @Override
    public WSBaseFragment getModule(Menu2 menu2) {
        return ModuleMenuBuilder.getModule(menu2);
    }
    @Override
    public void loadAdMobAd() {
        // loadAd does nothing while an ad is held or still loading, so this call and the one in
        // onCreate start at most one request at a time.
        InterstitialAdManager.loadAd(this);
    }
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String action = intent.getAction();
        final Uri data = intent.getData();

        /**
         * Loads the ad immediately.
         */
        InterstitialAdManager.loadAd(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistState) {
        super.onSaveInstanceState(outState, outPersistState);
    }
    @Override
    public void setUpMenu() {
        // A count of zero or less keeps the whole hot menu.
        final int moduleCount = this.getResources().getInteger(R.integer.number_of_modules);
        try {
            ArrayList<Menu2> menu = mSettings.getSettings().getMenus().getHot();
            ModuleMenuBuilder builder = new ModuleMenuBuilder(mActivity);
            if (moduleCount > 0){
                // Trims the hot menu to at most moduleCount module entries.
                menu = builder.getModuleMenuEntries(menu, moduleCount);
            }
            // One fragment slot per menu entry, counted before getCleanedMenu runs.
            mFragmentsList = new Fragment[menu.toArray().length];
            mBottomMenu = ContentActions.getCleanedMenu(menu);
        }catch (Exception e){
            // Any exception is printed and swallowed; fields set before the failing step keep
            // their new values, and later ones keep their earlier values.
            e.printStackTrace();
        }
    }
    @Override
    public void showAdMobAd(AdListener callback) {
        // showAd stores the callback first, so with no loaded ad that callback receives
        // adErrorLoading immediately.
        InterstitialAdManager.showAd(this, callback);
    }
}
