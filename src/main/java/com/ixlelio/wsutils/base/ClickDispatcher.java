/*
 * Routes view clicks to one of three owners chosen by selector. A selector of 0 forwards to
 * WSWorldShaking's notification click handler, and 1 goes to the invitation categories' next
 * handler. Any other value goes to the virtual experiences fragment's own click listener. target
 * must match the type its selector expects, or the cast throws.
 */
package com.ixlelio.wsutils.base;

import android.view.View;

import com.ixlelio.wsutils.fragments.invitations.WSCategoriesInvitations;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperiencesFragment;

public final class ClickDispatcher implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public ClickDispatcher(Object object, int i) {
        selector = i;
        target = object;
    }

    @Override
    public final void onClick(View view) {
        int i = selector;
        Object object = target;
        switch (i) {
            case 0:
                WSWorldShaking.forwardNotificationClick((WSWorldShaking) object, view);
                return;
            case 1:
                WSCategoriesInvitations.handleNextClick((WSCategoriesInvitations) object, view);
                return;
            default:
                ((WSVirtualExperiencesFragment) object).mExperiencesClickListener.onClick(view);
                return;
        }
    }
}
