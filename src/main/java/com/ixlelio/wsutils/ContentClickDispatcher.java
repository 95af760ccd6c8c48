/*
 * Lets one View.OnClickListener class stand in for click handlers on several screens. The creator
 * passes the screen object and an index. Each click casts the target to the type tied to that
 * index and hands it the clicked view, either through an instance method or through a static
 * helper that takes the target. The index and target are fixed at construction.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.WSEventFragment;
import com.ixlelio.wsutils.fragments.WSLoginRequiredVoucherList;
import com.ixlelio.wsutils.fragments.WSPostFragment;
import com.ixlelio.wsutils.fragments.WSProducerVideoFragment;
import com.ixlelio.wsutils.fragments.WSSubscriptionContentListFragment;
import com.ixlelio.wsutils.login.LoginFragment;
import com.ixlelio.wsutils.poidiscover.PoiDiscoverFragment;

/**
 * Routes a click to one of several handlers, chosen by index.
 */
public final class ContentClickDispatcher implements View.OnClickListener {
    public final int dispatchIndex;
    public final Object target;

    public ContentClickDispatcher(Object target, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // A target that is not of the type its index expects throws ClassCastException only when
        // the view is clicked, not when this listener is built.
        switch (dispatchIndex) {
            case 0:
                WSPostFullscreenActivity.sharePostFromView((WSPostFullscreenActivity) target, view);
                break;
            case 1:
                ((WSEventFragment) target).onVirtualStatusClicked(view);
                break;
            case 2:
                ((WSLoginRequiredVoucherList) target).handleLoginImageClick(view);
                break;
            case 3:
                ((WSPostFragment) target).onNewItemsClick(view);
                break;
            case 4:
                ((WSProducerVideoFragment) target).onNavigationBackClick(view);
                break;
            case 5:
                ((WSSubscriptionContentListFragment) target).handleLoginClick(view);
                break;
            case 6:
                ((LoginFragment) target).handleLoginClick(view);
                break;
            // Every index other than 0 to 6, including negative ones, reaches this branch, so such
            // a listener needs a PoiDiscoverFragment target.
            default:
                PoiDiscoverFragment.onLocateMeClick((PoiDiscoverFragment) target, view);
                break;
        }
    }
}
