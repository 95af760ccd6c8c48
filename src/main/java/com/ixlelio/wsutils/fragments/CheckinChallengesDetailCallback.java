/*
 * Bundles three unrelated callbacks in one class, each treating the shared target as a different
 * type: a session check, an activity-result handler and a type lookup.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesDetailFragment;

import java.lang.reflect.Type;

import org.apache.commons.lang3.reflect.Typed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import callback.ActionCallback;

public final class CheckinChallengesDetailCallback implements ActionCallback,
        ActivityResultCallback, Typed {
    /**
     * Typed as Object because each callback casts it differently; only the callback matching the
     * target's actual class can be invoked without a ClassCastException.
     */
    public final Object target;
    public CheckinChallengesDetailCallback(Object target) {
        this.target = target;
    }
    @Override
    public final void onAction() {
        ((WSVoucherListFragment)this.target).checkSession();
    }
    @Override
    public final void onActivityResult(Object result) {
        WSCheckinChallengesDetailFragment.handleActivityResult((WSCheckinChallengesDetailFragment)this.target, (ActivityResult)result);
    }
    @Override
    public final Type getType() {
        return (Type)this.target;
    }
}
