/*
 * Lists pending invitations and redeems one when the user taps it. mType selects the list, with 1
 * showing channels and any other value showing apps, and it goes both to the adapter and to the
 * request. Loading runs checkSession, then getInvitations through WSAPI2, then resolveResponse
 * fills the adapter. A tap sends the item's invitation code to subscribe. The reply's "type"
 * decides whether an app activity is started, directly or after a confirm dialog, or a channel is
 * fetched and launched, and a "ws_view_observer" local broadcast follows. mType and mReBrand are
 * set through newInstance and survive recreation through the saved instance state.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppListAdapter2;
import com.ixlelio.wsutils.adapter.GenericItemClickListener;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Invitations;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.collection.ArrayMap;

public class WSInvitationList extends WSBaseFragment {

    private static final String TAG = WSInvitationList.class.getName();

    //Data
    private AppListAdapter2 mAdapter;

    //Layout
    private ProgressWheel mLoadingWheel;
    private GNTRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mEmptyView;

    //Utils
    private GenericItemClickListener mOnItemClickListener;
    private DefaultSettings mSettings;
    private Channel mChannel;
    private String mChannelId;

    /**
     * When true, opening an app starts it as a fresh task and stores its ID as the branding app;
     * otherwise the current style is passed along in the intent.
     */
    private boolean mReBrand = false;
    /**
     * 1 means channels and any other value means apps; it is passed to the adapter and resolved
     * into the request's "type" parameter.
     */
    private int mType;

    public static WSInvitationList newInstance(int type, boolean reBranding) {
        WSInvitationList fragment = new WSInvitationList();

        fragment.setReBrand(reBranding);
        fragment.setType(type);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_invitationlist, container, false);
        // Restored before the adapter is built, because the adapter constructor takes mType.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt("type", mType);
            mReBrand = savedInstanceState.getBoolean("re_branding", mReBrand);
        }
        try {
            mLoadingWheel = rootView.findViewById(WsUtilsViewIds.loading_wheel);

            mRecyclerView = rootView.findViewById(WsUtilsViewIds.recycler_view);

            mRefreshLayout = rootView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
            mRefreshLayout.setOnRefreshListener(this::refresh);

            mEmptyView = rootView.findViewById(WsUtilsViewIds.empty_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setHasFixedSize(true);

            mOnItemClickListener = new GenericItemClickListener() {
                @Override
                public void onItemClick(View view, Object object) {
                    // Stays empty when the item is neither an App nor a Channel, and subscribe is
                    // still called with it.
                    String invitationCode = "";

                    if(object instanceof App){
                        invitationCode = ((App) object).getInvitationCode();
                    }else if(object instanceof Channel){
                        invitationCode = ((Channel) object).getInvitationCode();
                    }

                    subscribe(invitationCode);
                }

                @Override
                public void onActionClick(View view, Object object, int actionId) {

                }
            };

            mAdapter = new AppListAdapter2(mActivity, false, mOnItemClickListener, mType);
            mRecyclerView.setAdapter(mAdapter);

            // Starts a load only when the adapter holds no items.
            if(mAdapter != null && mAdapter.getAll().size() == 0)
                checkSession();

            mRecyclerView.addDefaultLargeItemDecoration();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    void checkSession(){
        WsSession session = WsSession.getInstance();
        // Every branch ends in getInvitations, so the session state only decides whether the token
        // refresh runs first. A null session loads nothing.
        if(session != null){
            if(session.isLoggedIn()){
                session.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                    @Override
                    public void isActive() {
                        getInvitations();
                    }

                    @Override
                    public void isNotActive() {
                        // Stops the pull-to-refresh spinner before the reload starts.
                        if(mRefreshLayout != null)
                            mRefreshLayout.setRefreshing(false);
                        getInvitations();
                    }

                    @Override
                    public void noConnection() {
                        getInvitations();
                    }
                });
            }else {
                getInvitations();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", mType);
        outState.putBoolean("re_branding", mReBrand);
    }

    @Override
    public void refresh(){
        // Pull-to-refresh reaches this method through the listener set in onCreateView, and it
        // reloads through the same session check.
        super.refresh();
        checkSession();
    }

    private void getInvitations(){
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", AppListAdapter2.resolveType(mType));
        // The key carries the app ID, so each app uses its own key for this list.
        String apiKey = "key_invitations_list_data_" + App.readAppID(getContext());
        WSAPI2.getInvitations(getContext(), apiKey, params, new VolleyCallback<Invitations>() {
            @Override
            public void onSuccess(Invitations response) {
                if(response != null){
                    try {
                        // A raw list, because it holds App objects or Channel objects depending on
                        // mType.
                        ArrayList invitations = new ArrayList();
                        invitations.addAll(mType != 1 ? response.getApps() : response.getChannels());
                        resolveResponse(invitations);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if(error != null){
                    Logger.error(error.toString());
                }
                if(mLoadingWheel != null)
                    mLoadingWheel.setVisibility(View.GONE);
                if(mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void resolveResponse(ArrayList invitations){
        // A non-empty result replaces the adapter contents. An empty one only attaches the empty
        // view and leaves any earlier items in place. In both cases the loading wheel is hidden
        // and refreshing stops.
        if (invitations != null && invitations.size() > 0) {
            mAdapter.clear();
            mAdapter.addAll(invitations);
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
        }
        mLoadingWheel.setVisibility(View.GONE);

        if(mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);
    }

    private void subscribe(String redeemCode){
        ArrayMap<String, String> params = new ArrayMap<>();
        String id = App.readAppID(getContext());

        // The reply is JSON with a "type" of "app" or "channel" and a "data" member; any other
        // type does nothing except send the broadcast.
        WSAPI2.subscribe(getContext(), id, redeemCode, params, new VolleyCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String type = object.getString("type");
                    switch (type) {
                        case "app":
                            // For apps, "data" is read as a string and parsed with Gson; for
                            // channels it is read as an object and its "id" is used.
                            String jsonData = object.getString("data");
                            Gson gson = new Gson();
                            App app = gson.fromJson(jsonData, App.class);
                            // This local setting chooses between opening the app at once and
                            // asking first through showLoadAppDialog.
                            if(LocalSettings.getInstance().isReturnToAppsList()) {
                                loadApp(app);
                            }else{
                                showLoadAppDialog(app);
                            }
                            break;
                        case "channel":
                            JSONObject dataObject = object.getJSONObject("data");
                            if(dataObject != null) {
                                String id = dataObject.getString("id");
                                loadChannel(id);
                            }
                            break;
                    }

                    // Sent after any reply that parses, so listeners on "ws_view_observer" can
                    // refresh; a JSONException skips it.
                    if (getContext() != null) {
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
                        Intent refreshIntent = new Intent("ws_view_observer");
                        manager.sendBroadcast(refreshIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Logger.error(TAG, error);
                if(error != null){
                    NetworkResponse networkResponse = error.networkResponse;
                    if(networkResponse != null){
                        try {
                            // The error body is decoded as UTF-8 only for logging.
                            String responseBody = new String(networkResponse.data, "UTF-8");
                            Logger.error(responseBody);
                        } catch (UnsupportedEncodingException e1) {
                        }
                    }
                }
            }
        });
    }

    private void loadApp(App app){
        if(getContext() != null) {
            Intent intent = new Intent(getContext(), WSWorldShaking.class);

            // String.valueOf turns each value into a string extra, so a null title or color
            // becomes the text "null".
            intent.putExtra("app_id", String.valueOf(app.getId()));
            intent.putExtra("app_color", String.valueOf(app.getMaincolor()));
            intent.putExtra("app_title", String.valueOf(app.getDisplay_name()));

            if (mReBrand) {
                // Clears the current task, so the app activity becomes the root of a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                InvitationHelper.saveBrandingAppId(getContext(), String.valueOf(app.getId()));

            } else {
                // mSettings is only assigned here, so it is taken from the shared instance on
                // first use.
                if (mSettings == null) {
                    mSettings = DefaultSettings.getInstance();
                }
                intent.putExtra("app_style", new Gson().toJson(mSettings.getSettings().getStyle()));
                intent.putExtra("from_invite_app", true);
            }

            getContext().startActivity(intent);
        }else{
            ToastUtils.showToast(getContext(), StringResources.unknown_error, Toast.LENGTH_LONG);
        }
    }

    private void loadChannel(String channelId){
        // A loaded channel is cached, so later calls for the same channelId reopen it without a
        // new request.
        if(mChannel == null || !channelId.equals(mChannelId)){
            ArrayMap<String, String> params = new ArrayMap<>();
            // Request options for the channel fetch; messages are included.
            params.put("includemessages", "true");
            params.put("colors", "");
            params.put("userrelated", "0");
            WSAPI2.getChannel(getContext(), channelId, params, new VolleyCallback<Channel>() {
                @Override
                public void onSuccess(Channel response) {
                    // Skips launching when the fragment was detached before the reply arrived.
                    // Only a successful reply updates the cached channel and ID.
                    if(isAdded() && response != null) {
                        mChannel = response;
                        mChannelId = channelId;
                        WSFragmentActivity.launchChannel(mActivity, mChannel);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if(error != null){
                        Logger.error(TAG, error);
                    }
                }
            }, false);
        }else{
            WSFragmentActivity.launchChannel(mActivity, mChannel);
        }
    }

    private void showLoadAppDialog(App app){
        // The positive button continues with loadApp, and the negative button only closes the
        // dialog.
        DialogUtils.createYesNoDialogWithInput(mActivity, getString(StringResources.cont), getString(StringResources.no)
                , getString(StringResources.cont_subscription, app.getTitle())
                , getString(StringResources.branding_warning)
                , new ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        dialog.dismiss();
                        loadApp(app);
                    }

                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void setReBrand(boolean reBrand) {
        this.mReBrand = reBrand;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
