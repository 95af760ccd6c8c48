/*
 * One object that can be passed as a Volley listener, a Play Core success listener, a scroll
 * listener, an action callback or an activity-result callback. With no selector, each method
 * always reaches the same handler, so an instance works only through the interfaces whose handler
 * type matches its target; the others throw ClassCastException.
 */
package com.ixlelio.wsutils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import callback.ActionCallback;

import com.android.volley.Response;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.ScrollListener;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fragments.WSPremiumFragment;
import com.ixlelio.wsutils.fragments.qr.WSSubscriptionListFragment;
import com.ixlelio.wsutils.login.GoogleLoginHelper;

// Shared callback object; each interface method casts target to its own receiver.
public final class MultiTypeCallbackRouter implements Response.Listener, OnSuccessListener, ScrollListener, ActionCallback, ActivityResultCallback {
   public final Object target;

   public MultiTypeCallbackRouter(Object target) {
      this.target = target;
   }

   @Override
   public final void onAction() {
      WSSubscriptionListFragment.invokeGetSubscribedResources((WSSubscriptionListFragment)this.target);
   }

   @Override
   public final void onResponse(Object response) {
      // The response is cast to String, so this suits string requests only. The target callback
      // receives the image-post success.
      WSAPI2.postImageMessageSuccess((ThrowableCallback)this.target, (String)response);
   }

   @Override
   public final void onActivityResult(Object result) {
      // Activity results here always count as registration results, unlike the login results that
      // MultiCallbackRouter routes.
      GoogleLoginHelper.forwardRegisterResult((GoogleLoginHelper)this.target, (ActivityResult)result);
   }

   @Override
   public final void onScrollChanged(int scrollX, int scrollY) {
      ((WSPremiumFragment)this.target).scrollChanged(scrollX, scrollY);
   }

   /**
    * The success value is cast to AppUpdateInfo and forwarded to the app-update setup on
    * WSWorldShaking.
    */
   @Override
   public final void onSuccess(Object updateInfo) {
      WSWorldShaking.forwardInitAppUpdate((WSWorldShaking)this.target, (AppUpdateInfo)updateInfo);
   }
}
