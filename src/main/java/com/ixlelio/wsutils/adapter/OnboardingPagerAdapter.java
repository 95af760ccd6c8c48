/*
 * ViewPager2 adapter that builds onboarding pages from page content fetched over the network. The
 * constructor sends the request for its page id. When the request succeeds, PageContentCallback
 * stores the returned list through assignPageContents and then calls applyPageContents. That
 * rebuilds the fragment list from each content type and notifies the pager. Until then
 * getItemCount is 0 and the pager shows no pages. Each new fragment gets the NextButtonListener
 * passed to the constructor.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.fragments.invitations.WSCategoriesInvitations;
import com.ixlelio.wsutils.fragments.onboarding.WSOnboardingContentImageFragment;
import com.ixlelio.wsutils.objects.PageContent;

import java.util.ArrayList;

import androidx.collection.ArrayMap;

public final class OnboardingPagerAdapter extends FragmentStateAdapter {

    public NextButtonListener interactionListener;
    private String pageId = "0";
    private ArrayList<PageContent> pageContents;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private Activity mActivity;
    /**
     * Field initialisers run before the constructor body, so this callback already exists when the
     * constructor calls getPageContent.
     */
    private VolleyCallback mPageContentPullGroupCallback = new PageContentCallback(this);

    private void addFragment(Fragment fragment){
        this.mFragments.add(fragment);
    }

    /**
     * The request goes out at once, so the adapter starts empty and fills itself in only after a
     * successful response.
     */
    public OnboardingPagerAdapter(String page, Activity activity, NextButtonListener listener, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.pageId = page;
        this.mActivity = activity;

        interactionListener = listener;

        getPageContent();
    }

    private void getPageContent(){
        // No extra request parameters are sent; only the activity, page id and callback reach
        // WSAPI2.
        ArrayMap<String, String> params = new ArrayMap<>();
        WSAPI2.getPageContent(mActivity, pageId, params,mPageContentPullGroupCallback);
    }

    /**
     * The list is raw, but setPageContents casts each element to PageContent as it loops, so any
     * other element type throws ClassCastException.
     */
    public static void assignPageContents(OnboardingPagerAdapter adapter, ArrayList arrayList){
        adapter.pageContents = arrayList;
    }

    public static void applyPageContents(OnboardingPagerAdapter adapter){
        adapter.setPageContents();
    }

    private void setPageContents(){

            // Clears the previous pages, so a repeated response replaces the pages instead of
            // appending to them.
            mFragments.removeAll(mFragments);

            for(PageContent s : pageContents){

                // Type strings not listed here add no page, so the page count can be smaller than
                // the content count.
                switch (s.getType()) {

                    case "wsonboardinglogin":
                    case "wsonboardingdescription":
                    case "wsonboardinglocation": {
                        WSOnboardingContentImageFragment wSOnboardingContentImageFragment = WSOnboardingContentImageFragment.newInstance(s.getContent(), s.getType());
                        wSOnboardingContentImageFragment.interactionListener = interactionListener;

                        addFragment(wSOnboardingContentImageFragment);
                        break;
                    }
                    case "wsonboardinginvitations":{
                        WSCategoriesInvitations wSCategoriesInvitations = WSCategoriesInvitations.newInstance(s.getContent());
                        wSCategoriesInvitations.setInteractionListener(interactionListener);

                        addFragment(wSCategoriesInvitations);
                        break;
                    }
                    // Below API 33 no break is reached, but this is the last case, so control just
                    // leaves the switch and the page is left out.
                    case "wsonboardingnotifications":{
                        // notification permission page only on Android 13 and later
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){

                            WSOnboardingContentImageFragment wSOnboardingContentImageFragment = WSOnboardingContentImageFragment.newInstance(s.getContent(), s.getType());
                            wSOnboardingContentImageFragment.interactionListener = interactionListener;

                            addFragment(wSOnboardingContentImageFragment);
                            break;
                        }
                    }
                }
            }
            // Called only after the whole list is rebuilt, so the pager reads a complete fragment
            // list.
            notifyDataSetChanged();
    }


    @Override
    public Fragment createFragment(int position) {

        // Positions at or past the end of the list return null instead of throwing.
        return mFragments.size() > position ? mFragments.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
