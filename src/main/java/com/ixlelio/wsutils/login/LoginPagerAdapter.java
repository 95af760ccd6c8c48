/*
 * Pager adapter over a list of login fragments with a parallel list of tab titles; position n
 * shows fragment n with title n.
 */
package com.ixlelio.wsutils.login;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class LoginPagerAdapter extends FragmentPagerAdapter {
    ArrayList<String> mTitles;
    /**
     * The constructor replaces this list, and the adapter keeps the caller's lists rather than
     * copies, so later changes to them change the count and pages.
     */
    ArrayList<BaseLoginFragment> mFragments = new ArrayList<>();

    public LoginPagerAdapter(FragmentManager fm, ArrayList<BaseLoginFragment> fragmentList, ArrayList<String> titlesList) {
        super(fm);
        mFragments = fragmentList;
        // Titles must have at least as many entries as fragments, or getPageTitle throws
        // IndexOutOfBoundsException.
        mTitles = titlesList;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // A NullPointerException from the base class's commit is caught and printed, so the pager
        // carries on instead of crashing.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
