/*
 * Gives a ViewPager a fixed set of fragments and tab titles through FragmentPagerAdapter. The
 * lists passed in are kept by reference, the page count follows the fragment list, and positions
 * past the end of a list give null or an empty title.
 */
package com.ixlelio.wsutils.helper;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixlelio.wsutils.base.WSBaseFragment;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = TabPagerAdapter.class.getSimpleName();
    /**
     * The caller's lists, stored as given; changes made to them reach the pager only after
     * notifyDataSetChanged.
     */
    ArrayList<WSBaseFragment> mFragments;
    ArrayList<String> mTitles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<WSBaseFragment> fragmentList, ArrayList<String> titlesList) {
        super(fm);
        mFragments = fragmentList;
        mTitles = titlesList;
    }

    /**
     * A NullPointerException from the base class is caught and printed to standard output, so
     * finishing a page update does not crash.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only the upper bound is checked.
        if (position < mFragments.size()) {
            return mFragments.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be shorter than the fragment list; pages without a title get an empty
        // string.
        if (position < mTitles.size()) {
            return mTitles.get(position);
        }
        return "";
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
