/*
 * Hosts one of several settings screens in a single frame, choosing the fragment from the integer
 * "type" extra that each launch method sets and also uses as its request code. onCreate builds the
 * toolbar and app bar and applies the navigation-bar setting. It then adds WSSystemSettings,
 * ProfileFragment, or UpdateFieldFragment with index 0, 1 or 2; the three edit types also hide the
 * app bar. Successful results for the crop request and the three edit codes are forwarded to
 * ProfileFragment when it occupies the frame. A fragment action of 9 becomes result code 9 for the
 * caller.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.fragments.WSSystemSettings;
import com.ixlelio.wsutils.login.ProfileFragment;
import com.ixlelio.wsutils.login.UpdateFieldFragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.ContextCompat;
import crop.CropUtils;

/**
 * A simple {@link BaseWSActivity} subclass.
 */
public class WSProfileActivity
    extends BaseWSActivity
{
    private final static String TAG = "com.ixlelio.wsutils.WSProfileActivity";
    /**
     * These values are both the "type" extra and the request code, and onActivityResult below
     * matches the edit codes against incoming results.
     */
    public final static int SYSTEMSETTINGS = 1;
    public final static int PROFILE = 2;
    public final static int EDIT_FIRST_NAME = 3;
    public final static int EDIT_LAST_NAME = 4;
    public final static int EDIT_SCREEN_NAME = 5;
    
    private int mType;
    private DefaultSettings mSettings;
    private WSBaseFragment mFragment;
    private FragmentManager mFragmentManager;
    
    /**
     * Each launcher opens this activity for a result, using its type as the request code, and
     * applies a slide-in-from-bottom transition.
     */
    public static void launchEditFirstName(AppCompatActivity activity)
    {
        Intent intent = new Intent(activity, WSProfileActivity.class);
        intent.putExtra("type", EDIT_FIRST_NAME);
        activity.startActivityForResult(intent, EDIT_FIRST_NAME);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom,
                AnimationIds.abc_fade_out);
    }
    
    public static void launchEditLastName(AppCompatActivity activity)
    {
        Intent intent = new Intent(activity, WSProfileActivity.class);
        intent.putExtra("type", EDIT_LAST_NAME);
        activity.startActivityForResult(intent, EDIT_LAST_NAME);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom,
                AnimationIds.abc_fade_out);
    }

    public static void launchEditScreenName(AppCompatActivity activity)
    {
        Intent intent = new Intent(activity, WSProfileActivity.class);
        intent.putExtra("type", EDIT_SCREEN_NAME);
        activity.startActivityForResult(intent, EDIT_SCREEN_NAME);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom,
                AnimationIds.abc_fade_out);
    }
    
    public static void launchProfile(AppCompatActivity activity)
    {
        Intent intent = new Intent(activity, WSProfileActivity.class);
        intent.putExtra("type", PROFILE);
        activity.startActivityForResult(intent, PROFILE);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom,
                AnimationIds.abc_fade_out);
    }
    
    public static void launchSystemSettings(AppCompatActivity activity)
    {
        Intent intent = new Intent(activity, WSProfileActivity.class);
        intent.putExtra("type", SYSTEMSETTINGS);
        activity.startActivityForResult(intent, SYSTEMSETTINGS);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom,
                AnimationIds.abc_fade_out);
    }

    /**
     * Lets an outside click listener reach the private navigation handler.
     */
    public static void onNavigationClick(WSProfileActivity activity, View view)
    {
        activity.handleNavigationClick(view);
    }

    /**
     * Removes the toolbar and app bar and zeroes the frame's top margin so the fragment starts at
     * the top edge. Errors are only printed.
     */
    private void hideActionbar(View view, Toolbar toolbar, RelativeLayout.LayoutParams params)
    {
        try
        {
            toolbar.setVisibility(View.GONE);
            mAppBarLayout.setVisibility(View.GONE);
            params.topMargin = 0;
            view.setLayoutParams(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * On RESULT_OK only the crop code and the three edit codes are forwarded, and only when the
     * frame holds a ProfileFragment. Other successful codes are dropped, and super is called only
     * for results that are not OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == CropUtils.CROP_IMAGE_REQUEST_CODE
                    || requestCode == EDIT_FIRST_NAME
                    || requestCode == EDIT_LAST_NAME
                    || requestCode == EDIT_SCREEN_NAME)
            {
                if (getSupportFragmentManager().findFragmentById(WsUtilsViewIds.profile_frame_layout) instanceof ProfileFragment)
                {
                    ProfileFragment fragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(WsUtilsViewIds.profile_frame_layout);
                    if (fragment != null)
                    {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Billing setup results are ignored here.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {
    
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // In kiosk mode the screen stays on and the keyguard is dismissed for this window.
        if (LocalSettings.getInstance()
                .isKioskMode())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        
        mActivity = this;
        
        setContentView(R.layout.profile_activity);
        
        mSettings = DefaultSettings.getInstance();
        
        GNTToolbar toolbar = findViewById(WsUtilsViewIds.toolbar);
        setSupportActionBar(toolbar);

        mAppBarLayout = findViewById(WsUtilsViewIds.app_bar_layout);
        mAppBarTitle = findViewById(WsUtilsViewIds.title);
        mAppBarTitle.setText("");
        ThemeColorUtils.setAppBarTitleColor(mAppBarTitle);
        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(),
                R.drawable.icon_back,
                null));
        
        ThemeColorUtils.setAppBarIconColor(toolbar);
        toolbar.setNavigationOnClickListener(new ProfileClickDispatcher(this, 0));
        
        View view = findViewById(WsUtilsViewIds.profile_frame_layout);
        ThemeColorUtils.isStatusBarHidden(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        
        // The settings chain can throw if any level is missing. The catch then leaves the app bar
        // visible with its default color.
        try
        {
            if (mSettings.getSettings()
                    .getStyle()
                    .getAppearance()
                    .isNavigation_bar_hidden())
            {
                toolbar.setVisibility(View.GONE);
                mAppBarLayout.setVisibility(View.GONE);
                params.topMargin = 0;
                view.setLayoutParams(params);
            }
            else
            {
                mAppBarLayout.setBackgroundColor(ThemeColorUtils.getAppBarBackgroundColors());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Applied after the appearance block, so the status bar is black whatever branch ran.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorResources.Black));
        
        if (getIntent() != null)
        {
            // A missing extra gives -1, which hits the default case. mFragment stays null and the
            // frame is left empty.
            mType = getIntent().getIntExtra("type", -1);
            
            switch (mType)
            {
                case SYSTEMSETTINGS:
                    mAppBarTitle.setText(getResources()
                            .getString(StringResources.system_settings));
                    mFragment = WSSystemSettings.newInstance();
                    break;
                
                case PROFILE:
                    mAppBarTitle.setText(getResources()
                            .getString(StringResources.profile_settings));
                    mFragment = ProfileFragment.newInstance();
                    break;
                
                case EDIT_FIRST_NAME:
                    hideActionbar(view, toolbar, params);
                    mFragment = UpdateFieldFragment.newInstance(0);
                    break;
                case EDIT_LAST_NAME:
                    hideActionbar(view, toolbar, params);
                    mFragment = UpdateFieldFragment.newInstance(1);
                    break;
                case EDIT_SCREEN_NAME:
                    hideActionbar(view, toolbar, params);
                    mFragment = UpdateFieldFragment.newInstance(2);
                    break;
                
                default:
                    break;
            }
        }
        
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // only on a fresh start avoids a duplicate in the frame.
        if (mFragment != null && savedInstanceState == null)
        {
            mFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(WsUtilsViewIds.profile_frame_layout, mFragment);
            transaction.commit();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Only action 9 is handled, setting result code 9 with an empty Intent. The activity does not
     * finish here, and other actions are ignored.
     */
    @Override
    public void onFragmentActionCallback(int action, String info, Object data)
    {
        Intent intent = new Intent();
        if (action == 9)
        {
            setResult(9, intent);
        }
    }
    
    /**
     * Toolbar navigation behaves like the system back button.
     */
    private void handleNavigationClick(View v)
    {
        onBackPressed();
    }
    
    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
    }
}
