/*
 * First step of the tab setup: if the fragment is still attached it posts TabLayoutMarginRunnable
 * onto the sliding tab layout, deferring the margin change to that view's queue; otherwise it only
 * logs an error.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.gntutils.Logger;

public final class TabLayoutSetupRunnable implements Runnable {
    final WSLoginMultiPageFragment fragment;

    public TabLayoutSetupRunnable(WSLoginMultiPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded()) {
            WSLoginMultiPageFragment.getSlidingTabLayout(this.fragment).post(new TabLayoutMarginRunnable(this));
        } else {
            Logger.error(WSLoginMultiPageFragment.getLogTag(), "Fragment not attached");
        }
    }
}
