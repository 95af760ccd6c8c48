/*
 * Hosts an onboarding flow as a ViewPager2 whose pages are built from a menu list taken from
 * DataStore by page id. Swiping is disabled, so pages change only through nextButtonPressed, which
 * pages reach through the NextButtonListener passed to the adapter. It moves one page forward and
 * finishes the activity after the last page. The activity is also finished when there are no
 * pages.
 */
package com.ixlelio.wsutils.fragments.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.adapter.OnboardingPagerAdapter;
import com.ixlelio.wsutils.adapter.NextButtonListener;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;

import java.util.ArrayList;

public class WSOnboardingFragment extends Fragment implements NextButtonListener {

    protected ArrayList<Menu2> onboardingMenu;
    private View mView;
    private ViewPager2 mViewPager;
    private OnboardingPagerAdapter mAdapter;

    public static WSOnboardingFragment newInstance(String inAppPageID) {
        WSOnboardingFragment v = new WSOnboardingFragment();
        v.onboardingMenu = (ArrayList<Menu2>) DataStore.getInstance().getData(inAppPageID);
        // DataStore hands the list over once, so a copy in the arguments outlives recreation.
        Bundle args = new Bundle();
        args.putString("onboardingMenu", new Gson().toJson(v.onboardingMenu));
        v.setArguments(args);
        return v;
    }

    private void setupViewPager() {
        if (onboardingMenu != null && onboardingMenu.size() > 0) {
            mViewPager.setPadding(0, 0, 0, 0);
            // Pages are built from the app page id of the first menu entry; the adapter gets this
            // fragment as listener, plus the activity's fragment manager and this fragment's
            // lifecycle.
            mAdapter = new OnboardingPagerAdapter(onboardingMenu.get(0).getApppage_id(), getActivity(), this, getActivity().getSupportFragmentManager(), getLifecycle());
            mViewPager.setAdapter(mAdapter);
        } else {
            // no onboarding pages found
            getActivity().finish();
        }
    }

    @Override
    public void nextButtonPressed() {
        // Advances while a later page exists. Example: with 3 pages, indexes 0 and 1 move forward
        // and index 2 finishes the activity. A missing adapter or pager also finishes it.
        if (mAdapter != null && mViewPager != null && mViewPager.getCurrentItem() < mAdapter.getItemCount() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the list from the JSON copy only when the instance has lost it, as after
        // recreation.
        if (onboardingMenu == null && getArguments() != null) {
            onboardingMenu = new Gson().fromJson(getArguments().getString("onboardingMenu"), new TypeToken<ArrayList<Menu2>>() {
            }.getType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only the first time the view is created; later calls return the kept view
        // with its pager.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_onboarding, container, false);
            mViewPager = mView.findViewById(WsUtilsViewIds.onboarding_viewpager);
            mViewPager.setUserInputEnabled(false); // disable swiping

            setupViewPager();
        }
        return mView;
    }
}
