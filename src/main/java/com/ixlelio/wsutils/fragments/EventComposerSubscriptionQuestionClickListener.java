/*
 * Routes a click to one of five handlers on event, composer, subscription list, question or group
 * chat fragments, chosen by the kind set at construction, casting the fragment before each call.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class EventComposerSubscriptionQuestionClickListener
        implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public EventComposerSubscriptionQuestionClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // Kinds 0 to 3 are explicit; every other value, such as 4 or 10, opens group chat settings
        // and requires a WSSubscriptionGroupChat.
        switch (this.kind) {
            case 0:
                ((WSEventFragment)this.fragment).addToCalendar(v);
                break;
            case 1:
                ((WSMessageComposerFragment)this.fragment).handleSendClick(v);
                break;
            case 2:
                ((WSProduceSubscriptionListFragment)this.fragment).onCamSwitchClick(v);
                break;
            case 3:
                ((WSQuestionFragment)this.fragment).handleSendClick(v);
                break;
            default:
                ((WSSubscriptionGroupChat)this.fragment).onSettingsClicked(v);
                break;
        }
    }
}
