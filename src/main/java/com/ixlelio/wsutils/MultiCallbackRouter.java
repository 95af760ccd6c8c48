/*
 * One object that can act as a Volley error or response listener, a URL click callback, a popup
 * close listener, a success listener and an activity-result callback, each forwarding to a fixed
 * handler on target. The caller must supply a target of the type the invoked method casts to;
 * otherwise that call throws ClassCastException.
 */
package com.ixlelio.wsutils;

import android.location.Location;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.url.UrlClickCallback;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder5;
import com.ixlelio.wsutils.fragments.cards.WSSubscriptionCardsFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesMapOverviewFragment;
import com.ixlelio.wsutils.login.GoogleLoginHelper;
import com.ixlelio.wsutils.poidiscover.PoiDiscoverFragment;
import com.ixlelio.wsutils.popups.PopUpCloseListener;
import com.ixlelio.wsutils.session.ResponseCallback;
import com.ixlelio.wsutils.session.WsSession;

// Shared callback object; selector only matters for activity results.
public final class MultiCallbackRouter implements Response.ErrorListener, UrlClickCallback, PopUpCloseListener, OnSuccessListener, ActivityResultCallback, Response.Listener {
   public final int selector;
   public final Object target;

   public MultiCallbackRouter(Object target, int selector) {
      this.selector = selector;
      this.target = target;
   }

   @Override
   public final void onClick(String url) {
      MessageViewHolder5.forwardLaunchHtml((MessageViewHolder5)this.target, url);
   }

   @Override
   public final void onClosed() {
      WSSubscriptionCardsFragment.refreshSubscribedResources((WSSubscriptionCardsFragment)this.target);
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      WSAPI2.postImageMessageError((ThrowableCallback)this.target, error);
   }

   @Override
   public final void onResponse(Object response) {
      // The raw Volley response is cast to String, so this path only suits string requests.
      WsSession.notifySuccess((ResponseCallback)this.target, (String)response);
   }

   @Override
   public final void onActivityResult(Object result) {
      // Selector 4 passes the ActivityResult to GoogleLoginHelper. Every other value, e.g. 0,
      // treats the result as a Boolean permission answer for PoiDiscoverFragment.
      switch(this.selector) {
      case 4:
         GoogleLoginHelper.forwardLoginResult((GoogleLoginHelper)this.target, (ActivityResult)result);
         return;
      default:
         // A result that is not a Boolean makes this cast throw ClassCastException.
         PoiDiscoverFragment.onPermissionResult((PoiDiscoverFragment)this.target, (Boolean)result);
         return;
      }
   }

   /**
    * The success value is taken to be a Location and stored as the user's last location on the map
    * overview fragment.
    */
   @Override
   public final void onSuccess(Object location) {
      ((WSCheckinChallengesMapOverviewFragment)this.target).storeLastUserLocation((Location)location);
   }
}
