/*
 * Hosts either a single QR scanner page or a set of invite pages built from the app settings, and
 * switches between them with a bottom navigation bar. onCreateView picks the mode from the flags
 * that newInstance sets. It fills mFragments and adds one bar item per page, and each item's order
 * equals its index in mFragments. A tab tap passes that order through selectTab to selectFragment,
 * and pushFragment then replaces the activity's root layout with the chosen page using fade
 * animations. Camera permission results that arrive here are forwarded to the scanner currently in
 * that root layout.
 */
package com.ixlelio.wsutils.fragments.qr;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.WSSubscriptionFragment;
import com.ixlelio.wsutils.helper.FragmentFactory;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;

import java.util.ArrayList;

/**
 * Shows the invite pages, or a QR scanner, with a bottom navigation bar to switch between them.
 */
public class WSBaseInviteFragment extends WSBaseFragment {
    private static final String TAG = WSBaseInviteFragment.class.getCanonicalName();

    private BottomNavigationView mBottomBarView;
    private DefaultSettings mSettings;
    private boolean mFullMenu = false;
    private boolean mShowScanner = false;
    /**
     * Pages indexed by bottom bar item order. The array stays null when onCreateView returns
     * before building it, and selectFragment then does nothing.
     */
    private Fragment[] mFragments;

    /**
     * Marks the tapped item checked and returns true so the bar shows it as selected. The item's
     * order, not its id, picks the page, because every item is added with id 0.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnTabSelectListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            item.setChecked(true);
            WSBaseInviteFragment.selectTab(WSBaseInviteFragment.this, item.getOrder());
            return true;
        }
    };

    public static void selectTab(WSBaseInviteFragment fragment, int id) {
        fragment.selectFragment(id);
    }

    /**
     * Copies the configured menu and drops entries of page type "wsqrsubscribe" unless the full
     * menu was requested; for example [news, wsqrsubscribe, about] with mFullMenu false gives
     * [news, about]. An entry whose page type check throws has already been added, so it is kept
     * and the failure is only logged.
     */
    private Menu2[] getInviteMenu (ArrayList<Menu2> iMenu) {
        ArrayList<Menu2> menu = new ArrayList<>();
        for (int i = 0; i < iMenu.size(); i++) {
            try {
                Menu2 m = iMenu.get(i);
                menu.add(m);
                if (!mFullMenu && iMenu.get(i).getPagetype().equals("wsqrsubscribe"))
                    menu.remove(m);
            } catch (Exception e) {
                Logger.e("Type not supported");
            }
        }

        return menu.toArray(new Menu2[menu.size()]);
    }

    public static WSBaseInviteFragment newInstance(boolean subEnabled, boolean hasScanner) {
        WSBaseInviteFragment fragment =  new WSBaseInviteFragment();
        fragment.setFullMenu(subEnabled);
        fragment.setShowScanner(hasScanner);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_invite, container, false);
        try {
            setUpBottomBar(view);

            // Scanner mode skips the settings entirely and shows one scanner with a top margin; no
            // bar items are added.
            if (mShowScanner) {
                mFragments = new Fragment[1];
                mFragments[0] = WSQRScanner.newInstance(true);
                selectFragment(0);
                return view;
            }

            mSettings = DefaultSettings.getInstance();
            if (mSettings == null)
                return view;

            ArrayList<Menu2> menu = mSettings.getSettings().getMenus().getInvite();
            // With no settings or an empty invite menu, the view is returned with an empty bar and
            // no page pushed.
            if (menu == null || menu.size() <= 0)
                return view;

            Menu2[] fragList = getInviteMenu(menu);
            mFragments = new Fragment[fragList.length];

            // With several pages, each one gets a bar item. setupFragments already pushes page 0,
            // so no separate selection follows here.
            if (fragList.length > 1) {
                for (int i = 0; i < fragList.length; i++)
                    setupFragments(fragList, i);
                return view;
            }

            if (fragList.length != 1)
                return view;

            setupFragments(fragList, 0);
            selectFragment(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // request code used by WSQRScanner for the camera permission
            case 1: {
                // Nothing is forwarded when the result array is empty or the permission was
                // denied, or when the fragment has no activity.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    return;
                else if (mActivity == null)
                    return;
                else if (mActivity.getSupportFragmentManager().findFragmentById(WsUtilsViewIds.root_layout) instanceof WSQRScanner) {
                    // The scanner is looked up in the activity's root layout, where pushFragment
                    // placed it, rather than in mFragments.
                    WSSubscriptionFragment frag = (WSQRScanner) mActivity.getSupportFragmentManager().findFragmentById(WsUtilsViewIds.root_layout);
                    if (frag != null)
                        frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setFullMenu(boolean fullMenu) {
        mFullMenu = fullMenu;
    }

    public void setShowScanner(boolean showScanner) {
        mShowScanner = showScanner;
    }

    /**
     * Must run before setupFragments, which adds items to mBottomBarView.
     */
    public void setUpBottomBar(View view) {
        mBottomBarView = view.findViewById(WsUtilsViewIds.bottom_nav);
        mBottomBarView.setOnNavigationItemSelectedListener(mOnTabSelectListener);
    }

    private void setupFragments(Menu2 []list, int index) {
        mFragments[index] = FragmentFactory.getFragment(list[index], false, false);
        // All items share id 0; the order argument carries the index that the tab listener reads
        // back later.
        mBottomBarView.getMenu().add(0, 0, index, list[index].getTitle()).setIcon(AppUtils.getIcon(list[index].getIcon()));
        selectFragment(0);
    }

    /**
     * The index must lie within mFragments; an out-of-range index throws instead of being ignored.
     */
    private void selectFragment (int index) {
        if (mFragments != null && mFragments[index] != null)
            pushFragment(mFragments[index]);
    }

    private void pushFragment(Fragment fragment) {
        if (fragment == null)
            return;

        if (mActivity == null)
            return;

        // Uses the activity's fragment manager, so the page replaces whatever fills the activity's
        // root layout, not a container inside this fragment.
        FragmentManager manager = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        int animEnter = AnimationIds.wsworldshaking_fade_in;
        int animExit = AnimationIds.wsworldshaking_fade_out;

        // The pop animations are 0, which means no animation.
        ft.setCustomAnimations(animEnter, animExit, 0, 0);

        ft.replace(WsUtilsViewIds.root_layout, fragment);
        // The transaction is not added to the back stack, so Back does not return to the previous
        // page.
        ft.commit();
    }
}
