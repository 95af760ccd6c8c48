package com.ixlelio.wsutils.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.fragments.WSSubscriptionGroupChat;
import com.ixlelio.wsutils.fragments.MapLocationSubscriptionJsonRunnable;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.popups.SuccessPopup;
import com.ixlelio.wsutils.popups.SuccessPopupListener;
import com.ixlelio.wsutils.session.WsSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts on the reply of invitation/redeem ({"type": ..., "data": ..., "errors": [...]}), the same
 * reply the invitation list and the cards screen read. The constructor handles it at once.
 * A non-empty "errors" array shows the error dialog. "board" opens the board's producer screen,
 * "user" reloads the user, "content" shows the success popup and then hands the content to the
 * callback, "vouchers" and "cards" show the success popup and then refresh the subscriptions.
 * "channel" also hands the channel's id to the subscription chat screen (WSSubscriptionGroupChat).
 * Every other type (app, channel, usergroup...) refreshes the subscriptions and reports success.
 * A finished subscription other than a content closes the hosting screen when it is a secondary one
 * (WSFragmentActivity); a content's screen stays, as its callback reloads what it shows.
 */
public class SubscriptionResponseHandler {
    private static final String TAG = SubscriptionResponseHandler.class.getName();

    private final Activity mActivity;
    private final View mView;
    private final SubscriptionCallback mCallback;
    private final WsSession mSession;

    /**
     * No callback here, so the outcome shows only through dialogs, popups, broadcasts and closing
     * the screen.
     */
    public SubscriptionResponseHandler(Activity activity, String response, View view) {
        this(activity, response, view, false, null);
    }

    /**
     * The reply is handled inside the constructor, so the activity must still be usable when this
     * is built.
     */
    public SubscriptionResponseHandler(Activity activity, String response, View view, boolean rebrand, SubscriptionCallback callback) {
        mActivity = activity;
        mView = view;
        mCallback = callback;
        // Taken once at construction; getSession hands out this same instance.
        mSession = WsSession.getInstance();
        handleResponse(response);
    }

    private void handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optJSONArray gives null when "errors" is missing or not an array, which counts as no
            // error.
            JSONArray errors = json.optJSONArray("errors");
            // An empty array is no error; at least one entry shows the dialog and stops handling.
            if (errors != null && errors.length() > 0) {
                DialogUtils.createOKDialog(mActivity, mActivity.getString(StringResources.vouchercard_response_an_error_occurred),
                        mActivity.getString(StringResources.vouchercard_response_allready_activated_on_other_device),
                        new CloseDialogListener(this)).show();
                if (mCallback != null) {
                    mCallback.onError();
                }
                // Returning keeps a failed reply out of the type switch, so it never reports
                // success.
                return;
            }
            // optString gives "" for a missing type, which falls to default and counts as success.
            switch (json.optString("type")) {
                case "board":
                    // getJSONObject and getString throw when data or its id is missing; the catch
                    // then reports onError.
                    WsApi.getBoard(mActivity, json.getJSONObject("data").getString("id"), new ArrayMap<>(), new BoardCallback(this));
                    break;
                case "user":
                    User.reloadUser(mActivity, new ArrayMap<>(), new UserSessionCallback(this));
                    break;
                case "content":
                    // The content path never calls finishSubscription, so this screen stays open.
                    mActivity.runOnUiThread(new MapLocationSubscriptionJsonRunnable(2, this, json));
                    break;
                case "vouchers":
                case "cards":
                    // The popup's close action finishes the subscription, so the refresh and any
                    // screen close wait for the user.
                    showSuccessPopup(new ClosedJsonAction(this, json));
                    break;
                case "channel":
                    // The chat screen gets the id before the general refresh broadcast and before
                    // the screen may close; a missing id is sent as "".
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(WSSubscriptionGroupChat.CHANNEL_SUBSCRIPTION_OBSERVER)
                            .putExtra("channel", json.getJSONObject("data").optString("id")));
                    finishSubscription();
                    break;
                default:
                    // Unknown types, and a missing one, are treated as success.
                    finishSubscription();
                    break;
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
            if (mCallback != null) {
                mCallback.onError();
            }
        }
    }

    private void showSuccessPopup(SuccessPopupListener listener) {
        SuccessPopup popup = SuccessPopup.newInstance(mActivity, mView, listener);
        // newInstance may return null; then no popup shows and the listener with its follow-up
        // step never runs.
        if (popup != null) {
            popup.createPopUpWindow();
        }
    }

    private void openContentPopup(JSONObject json) {
        showSuccessPopup(() -> {
            if (mCallback != null) {
                // optString turns a data object into its JSON text; a missing data gives "".
                mCallback.onContent(json.optString("data"));
            }
        });
    }

    private void finishSubscription() {
        // Broadcast first, so listeners start reloading before the callback runs and before the
        // screen finishes.
        broadcastNewSubscriptionStatus(mActivity, 0);
        if (mCallback != null) {
            mCallback.onSuccess();
        }
        // Only a WSFragmentActivity host is closed; other screens stay.
        closeActivity(this);
    }

    /**
     * Tells the screens listening on "ws_subscription_observer" about a subscription change;
     * status 0 makes them reload their subscriptions.
     */
    public static void broadcastNewSubscriptionStatus(Context context, int status) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("ws_subscription_observer").putExtra("ws_subscription_action", status));
    }

    /**
     * Static entry points let the runnables and listeners in other classes reach this handler's
     * private steps and state.
     */
    public static void runOpenContentPopup(SubscriptionResponseHandler handler, JSONObject json) {
        handler.openContentPopup(json);
    }

    public static void runVouchersCardsResult(SubscriptionResponseHandler handler, JSONObject json) {
        // Refreshes, reports success and may close the screen, as for any finished subscription.
        handler.finishSubscription();
    }

    public static void closeActivity(SubscriptionResponseHandler handler) {
        // A screen already finishing is left alone, so finish is not called twice.
        if (handler.mActivity instanceof WSFragmentActivity && !handler.mActivity.isFinishing()) {
            handler.mActivity.finish();
        }
    }

    public static Activity getActivity(SubscriptionResponseHandler handler) {
        return handler.mActivity;
    }

    public static View getView(SubscriptionResponseHandler handler) {
        return handler.mView;
    }

    public static SubscriptionCallback getCallback(SubscriptionResponseHandler handler) {
        return handler.mCallback;
    }

    public static WsSession getSession(SubscriptionResponseHandler handler) {
        return handler.mSession;
    }

    public static String getTag() {
        return TAG;
    }
}
