/*
 * Second step of the tab setup, posted by TabLayoutSetupRunnable. It pushes the view pager down by
 * the tab strip's measured height, then shows the pager and the tab strip. It checks again that
 * the fragment is attached, because it runs later from the view's message queue.
 */
package com.ixlelio.wsutils.login;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.Logger;

public final class TabLayoutMarginRunnable implements Runnable {
    final TabLayoutSetupRunnable setupRunnable;

    public TabLayoutMarginRunnable(TabLayoutSetupRunnable setupRunnable) {
        this.setupRunnable = setupRunnable;
    }

    @Override
    public void run() {
        if (this.setupRunnable.fragment.isAdded()) {
            // The cast assumes the pager sits in a RelativeLayout; any other parent throws
            // ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) WSLoginMultiPageFragment.getViewPager(this.setupRunnable.fragment).getLayoutParams();
            // Example: a tab strip measured at 48 px gives the pager a 48 px top margin, so the
            // pager starts just below the tabs.
            params.setMargins(0, WSLoginMultiPageFragment.getSlidingTabLayout(this.setupRunnable.fragment).getMeasuredHeight(), 0, 0);
            WSLoginMultiPageFragment.getViewPager(this.setupRunnable.fragment).setLayoutParams(params);
            WSLoginMultiPageFragment.getViewPager(this.setupRunnable.fragment).invalidate();
            if (WSLoginMultiPageFragment.getViewPager(this.setupRunnable.fragment) != null) {
                WSLoginMultiPageFragment.getViewPager(this.setupRunnable.fragment).setVisibility(View.VISIBLE);
            }
            if (WSLoginMultiPageFragment.getSlidingTabLayout(this.setupRunnable.fragment) != null) {
                WSLoginMultiPageFragment.getSlidingTabLayout(this.setupRunnable.fragment).setVisibility(View.VISIBLE);
                WSLoginMultiPageFragment.getSlidingTabLayout(this.setupRunnable.fragment).resetTabViewLayoutId();
                return;
            }
            return;
        }
        Logger.error(WSLoginMultiPageFragment.getLogTag(), "Fragment not attached");
    }
}
