/*
 * Shows the user's voucher cards in a side-padded ViewPager inside a bottom-sheet fragment, falls
 * back to a server-loaded message when there are none, and lets the user add a card by scanning a
 * code. Each load first applies a copy cached in the default preferences and then requests the
 * "vouchercard" subscriptions; a successful answer is sorted, saved to the fragment's own
 * preferences entry and put into the pager, while a failed one reuses that saved entry. A scan
 * passes the camera availability and permission checks, then shows the scanner in place of both
 * card panels. An accepted code goes to an optional resolver service, whose key is then used to
 * subscribe. While the fragment is selected on the hot bar it keeps the screen on and raises
 * brightness, and it restores the saved brightness when deselected or paused.
 */
package com.ixlelio.wsutils.fragments.cards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.SubscriptionCardClickListener;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTRoundCornersButton;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.adapter.VoucherCardPagerAdapter;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.CallbackDispatcher;
import com.ixlelio.wsutils.base.IntentLinkResolver;
import com.ixlelio.wsutils.BoolResources;
import com.ixlelio.wsutils.fragments.bottomsheets.WSBottomSheetBaseFragment;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.helper.DialogClickListener;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Invitation;
import com.ixlelio.wsutils.objects.Subscriptions;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.objects.Vouchers;
import com.ixlelio.wsutils.MultiCallbackRouter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.PostClickDispatcher;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.subscription.SubscriptionResponseHandler;
import com.google.android.gms.vision.barcode.Barcode;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.PermissionHelper;

import androidx.collection.ArrayMap;

public class WSSubscriptionCardsFragment extends WSBottomSheetBaseFragment {

    /**
     * Non-null only while a scanner is running; startBarCodeReader does nothing when it is set,
     * and removeQRScannerInternalAction stops it and clears it again.
     */
    protected WSInternQRScanner mQRScanner;
    private static final String TAG = WSSubscriptionCardsFragment.class.getName();
    protected String mContentId;
    /**
     * Latest voucher list applied by useSubscriptions, already sorted; setViews reads it to choose
     * between the card panel and the no-cards panel.
     */
    Vouchers mVouchers;
    /**
     * Fetched at most once per fragment instance: getNoCardsContent skips the request while this
     * is set, but it stays null after a failed request, so the next empty list triggers another
     * try.
     */
    Content noCardsContent;
    /**
     * Window brightness saved just before it is forced to full; null means nothing was raised yet,
     * and resetBrightness then leaves the window alone.
     */
    Float initialBrighness = null;
    protected ViewPager viewPager;
    private VoucherCardPagerAdapter mAdapter;
    private GNTRoundCornersButton mAddCardButton;
    private GNTRoundCornersButton mPagerAddCardButton;
    private GNTRoundCornersButton mChallengeButton;
    private TextView mCustomChallengeHeading;
    private TextView mCustomChallengeDescription;
    private ViewGroup qrView;
    private ViewGroup cardView;
    private ViewGroup noCardsView;
    private ViewGroup challengeView;
    private TextView noCardsTextView;

    /**
     * The content id is stored straight on the field rather than in fragment arguments, and the
     * subscription observer is registered before the fragment is attached.
     */
    public static WSSubscriptionCardsFragment newInstance(String contentId) {
        WSSubscriptionCardsFragment fragment = new WSSubscriptionCardsFragment();
        fragment.mContentId = contentId;
        fragment.registerSubscriptionObserver();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layout ids are assigned after super.onCreate, so they are already set when
        // onCreateView calls the base implementation that yields mView.
        mainLayoutRessource = R.layout.fragment_subscriptioncards;
        bottomSheetLayoutRessource = R.layout.bottomsheet_emtpy_content;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Starts the cached-then-network subscription load; its results update views that initUI
        // has already looked up.
        getSubscribedResources();

        // removeQRScanner only posts the removal; on a fresh view mQRScanner is null, so the
        // posted action does nothing and the card panels stay as setViews left them.
        removeQRScanner();

        return mView;
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh always reloads the voucher list, both from the cache and from the network.
        getSubscribedResources();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean handleBackPressed() {
        // While the scanner view is showing, Back closes the scanner and consumes the event
        // instead of letting the base class handle it.
        if (qrView.getVisibility() == View.VISIBLE) {
            removeQRScanner();
            return true;
        }

        return super.handleBackPressed();
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        // setupViewPager runs first because it only needs mView; the panel fields below are looked
        // up afterwards.
        setupViewPager();

        qrView = mView.findViewById(WsUtilsViewIds.qr_view_wrapper);

        cardView = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardview);
        noCardsView = mView.findViewById(WsUtilsViewIds.subscriptioncard_nocardsview);
        challengeView = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardviewchallenge);
        noCardsTextView = mView.findViewById(WsUtilsViewIds.subscriptioncard_nocardsview_text);

        // The sheet half-expands to 60% of its range, may be hidden by dragging, and starts out
        // hidden.
        sheetBehavior.setHalfExpandedRatio(0.6F);
        sheetBehavior.setHideable(true);

        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        mAddCardButton = mView.findViewById(WsUtilsViewIds.subscriptioncard_addcardbutton);
        mAddCardButton.setOnClickListener(new PostClickDispatcher(this, 1));

        mPagerAddCardButton = mView.findViewById(WsUtilsViewIds.subscriptioncardsViewPagerAddCardButton);
        ThemeColorUtils.setTextSize(mPagerAddCardButton, 16.0F, mActivity);
        mPagerAddCardButton.setOnClickListener(new CardClickListener(this, 0));

        mChallengeButton = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardviewchallengebutton);
        //CUSTOM CHALLENGE BUTTON ACTION
        int resourceCustomChallenge = mActivity.getResources().getIdentifier("cards_custom_challenge", "string", mActivity.getPackageName());
        // getIdentifier returns 0 when the host app defines no "cards_custom_challenge" string, in
        // which case the challenge button gets no click listener.
        if (resourceCustomChallenge != 0) {
            String customChallenge = mActivity.getString(resourceCustomChallenge);
            mChallengeButton.setOnClickListener(new SubscriptionCardClickListener(1, this, customChallenge));
        }


        mCustomChallengeHeading = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardviewchallengeheading);
        ThemeColorUtils.setTextSize(mCustomChallengeHeading, 32.0F, mActivity);
        ThemeColorUtils.setTextColor(mCustomChallengeHeading, GNTTextView.TYPE_PRIMARY_COLOR);
        ThemeColorUtils.setFontType(mCustomChallengeHeading, GNTTextView.FONT_TYPE_BOLD, null);

        int resourceCustomChallengeDescription = mActivity.getResources().getIdentifier("cards_custom_challengedescription", "string", mActivity.getPackageName());
        // The description is optional in the same way: with no such string resource the
        // description view is removed from the layout (GONE) instead of showing empty text.
        String customChallengeDescription = resourceCustomChallengeDescription != 0 ? mActivity.getString(resourceCustomChallengeDescription) : null;
        if (customChallengeDescription != null) {
            mCustomChallengeDescription = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardviewchallengedescription);
            mCustomChallengeDescription.setText(customChallengeDescription);
            // Looks up the same view a second time; mCustomChallengeDescription already points to
            // it.
            mCustomChallengeDescription = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardviewchallengedescription);
            ThemeColorUtils.setTextSize(mCustomChallengeDescription, 24.0F, mActivity);
        } else {
            mView.findViewById(WsUtilsViewIds.subscriptioncard_cardviewchallengedescription).setVisibility(View.GONE);
        }

    }

    /**
     * Chooses the panel from the current list: two vouchers, for example, show the cards, while a
     * null or empty list shows the no-cards panel and starts loading its text.
     */
    private void setViews() {
        if (mVouchers != null && mVouchers.getVouchers().size() > 0) {
            //VOUCHER CARDS
            cardView.setVisibility(View.VISIBLE);
            noCardsView.setVisibility(View.GONE);
            setChallengeView();
        } else {
            //NO VOUCHER CARDS
            cardView.setVisibility(View.GONE);
            noCardsView.setVisibility(View.VISIBLE);
            getNoCardsContent(mContentId);
        }
    }

    private void setChallengeView() {
        // The challenge panel is hidden whenever cards are shown, whatever challenge resources
        // exist.
        challengeView.setVisibility(View.GONE);
    }


    /**
     * Loads the no-cards message for the fragment's content id; an empty body hides the text view,
     * any other body is rendered as HTML into it, and a failed request hides it.
     */
    private void getNoCardsContent(String contentId) {
        if (noCardsContent == null) {

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", contentId);

            WSAPI2.getContent(mActivity, contentId, params, new VolleyCallback<Content>() {

                @Override
                public void onSuccess(Content response) {

                    // Stored before rendering, so later calls reuse this content and do not fetch
                    // it again.
                    noCardsContent = response;

                    if(!response.getContent().equals("")) {
                        getNoCardsText(WSSubscriptionCardsFragment.this).setVisibility(View.VISIBLE);
                        noCardsContent.setHtmlContentInTextView(getNoCardsText(WSSubscriptionCardsFragment.this));
                    } else {
                        getNoCardsText(WSSubscriptionCardsFragment.this).setVisibility(View.GONE);
                    }
                }
                @Override
                public void onError(VolleyError error) {
                    getNoCardsText(WSSubscriptionCardsFragment.this).setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Loads in two phases: a cached copy is applied right away so cards appear before the request
     * answers, then the network result replaces it. The cache entry lives in the default
     * preferences under "api_data_subscriptions_list_", the fully qualified class name from TAG,
     * "_" and the app id.
     */
    private void getSubscribedResources() {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", "vouchercard");

        String appId = App.readAppID(getContext());
        // show cached subscriptions until the request returns
        try {
            SharedPreferences preferences = AppUtils.getDefaultSharedPreferences(getContext());
            String cacheKey = "api_data_subscriptions_list_" + TAG + "_" + App.readAppID(getContext());
            if (preferences.contains(cacheKey)) {
                String json = preferences.getString(cacheKey, "");
                // Any parse error here is caught below, so a corrupt cache entry only skips the
                // early display and the network request still goes out.
                Subscriptions response = new Gson().fromJson(json, new TypeToken<Subscriptions>() {
                }.getType());
                // getActivity() may be null while the fragment is detached; saveSubscriptions then
                // skips writing, and the list is still applied.
                useSubscriptions(getActivity(), response);
                Logger.d("Subscriptions cached");
            } else {
                Logger.d("Subscriptions not cached");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WSAPI2.getSubscriptions(getContext(), appId, TAG, params, new VolleyCallback<Subscriptions>() {
            @Override
            public void onSuccess(Subscriptions response) {

                try {
                    // A false result means no vouchers were applied; posting the scanner removal
                    // then also reruns setViews if a scanner was open.
                    if (!applySubscriptions(WSSubscriptionCardsFragment.this, mActivity, response)) {
                        removeQRScanner();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    // On failure the fragment falls back to its own saved list under
                    // "<appId>:cardsubscriptions", not the default-preferences entry read above;
                    // errors in this fallback are swallowed.
                    Subscriptions subscription = readCachedSubscriptions(WSSubscriptionCardsFragment.this, mActivity);
                    if (subscription != null) {
                        applySubscriptions(WSSubscriptionCardsFragment.this, mActivity, subscription);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Called from initUI and again each time a non-empty list is applied, so every such load
     * builds a new adapter for the pager. With no context attached nothing changes, and viewPager
     * and mAdapter keep their previous values.
     */
    private void setupViewPager() {

        if(getContext()!=null) {
            viewPager = null;



            viewPager = mView.findViewById(WsUtilsViewIds.subscriptioncardsViewPager);

            //SET SPACE AT THE SIDES
            float px = 30 * (getResources().getDisplayMetrics().scaledDensity);
            int marginInPx = (int) Math.round(px);
            viewPager.setPadding(marginInPx, 0, marginInPx, 0);

            //SET PAGER ADAPTER
            mAdapter = new VoucherCardPagerAdapter(getContext());
            mAdapter.mActivity = getActivity();

            mAdapter.setCallback(new MultiCallbackRouter(this, 2));
            viewPager.setAdapter(mAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }

    }

    /**
     * Rebuilds a Subscriptions holding only vouchers from the JSON array that saveSubscriptions
     * wrote. Returns null when the context is null or nothing has been saved for this app id.
     */
    private Subscriptions readSubscriptions(Context context) {
        Subscriptions subscription = null;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String id = App.readAppID(context) + ":" + "cardsubscriptions";
            String json = sharedPreferences.getString(id, null);
            if (json != null) {
                Vouchers vouchers = new Vouchers();
                vouchers.setVouchers(new Gson().fromJson(json, new TypeToken<ArrayList<Voucher>>() {
                }.getType()));
                subscription = new Subscriptions();
                subscription.setVouchers(vouchers);
            }
        }

        return subscription;
    }

    /**
     * Returns true only when the response holds a non-empty voucher list and every step succeeds.
     * A null response leaves mVouchers unchanged, so the fallback setViews shows the previously
     * applied list. A response without vouchers sets mVouchers to null and shows the no-cards
     * panel. An exception part-way also falls through to setViews and false.
     */
    private Boolean useSubscriptions(Context context, Subscriptions response) {
        if (response != null) {
            try {
                mVouchers = response.getVouchers();
                if (mVouchers != null) {
                    if (mVouchers.getVouchers().size() > 0) {
                        //SORT
                        Collections.sort(mVouchers.getVouchers(), (v1, v2) -> compareVouchersByStatus(v1, v2));
                        //SET CARDS
                        setupViewPager();
                        // The saved copy is what readSubscriptions returns when a later network
                        // request fails.
                        saveSubscriptions(context, mVouchers.getVouchers());
                        //ADD CARDS
                        mAdapter.setItems(mVouchers.getVouchers());
                        setViews();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setViews();
        return false;
    }

    /**
     * Orders by descending status: statuses 1, 3, 2 come out as 3, 2, 1.
     */
    private static int compareVouchersByStatus(Voucher v1, Voucher v2) {

        return v2.getStatus() - v1.getStatus();
    }

    /**
     * Static entry point that lets anonymous callbacks call the private useSubscriptions on a
     * given fragment; its boolean is that method's result.
     */
    public static Boolean applySubscriptions(WSSubscriptionCardsFragment fragment, BaseWSActivity context, Subscriptions response) {

        return fragment.useSubscriptions(context, response);
    }

    public static Subscriptions readCachedSubscriptions(WSSubscriptionCardsFragment fragment, BaseWSActivity context) {
        return fragment.readSubscriptions(context);
    }


    /**
     * Overwrites the previous saved list for this app id with the whole list as a JSON array;
     * apply() writes it to disk asynchronously.
     */
    private void saveSubscriptions(Context context, ArrayList<Voucher> response) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String id = App.readAppID(context) + ":" + "cardsubscriptions";
            Gson gson = new Gson();
            String data = gson.toJson(response);
            sharedPreferences.edit().putString(id, data).apply();
        }
    }

    /**
     * A change of login can change which vouchers belong to the user, so the list is reloaded.
     */
    @Override
    public void onLoggedOut() {
        super.onLoggedOut();
        getSubscribedResources();
    }

    @Override
    public void onLoggedIn() {
        super.onLoggedIn();
        getSubscribedResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode and the result arrays are ignored; the helper's permission code 1 is checked
        // again. If it is still denied, the user is sent to this app's system settings screen,
        // where it can be granted by hand.
        if (PermissionHelper.isPermissionGranted(mActivity, 1)) {
            tryToOpenCam();
        } else {
            // permission denied: open the app's system settings
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
            mActivity.startActivity(intent);
        }
    }

    /**
     * Replaces both card panels with the scanner view. A successful scan reloads the voucher list
     * before the scanner is removed, and a scanner error only removes it.
     */
    private void startBarCodeReader() {
        if (mQRScanner == null) {

            noCardsView.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            qrView.setVisibility(View.VISIBLE);

            mQRScanner = new WSInternQRScanner(mView, false, new WSInternQRScanner.Callback() {
                @Override
                public void onError() {
                    Logger.d("QR ERROR");
                    removeQRScanner();
                }

                @Override
                public void onSuccess() {
                    loadSubscribedResources(WSSubscriptionCardsFragment.this);
                    removeQRScanner();
                }
            }, "board");

            // barcode formats accepted by the scanner
            mQRScanner.mBarcodeTypes = Barcode.QR_CODE | Barcode.ITF;
            mQRScanner.setCallbackCustomCode(new CallbackDispatcher(this, 1));
        }

    }

    @Override
    public void deSelectedOnHotBar(boolean showMenu) {
        super.deSelectedOnHotBar(showMenu);

        if (qrView != null) {
            removeQRScanner();
        }

        if(mView!=null && mView.findViewById(WsUtilsViewIds.qr_outer_wrapper)!=null) {
            if(mView.findViewById(WsUtilsViewIds.qr_outer_wrapper).getVisibility()==View.VISIBLE) {
                mView.findViewById(WsUtilsViewIds.qr_outer_wrapper).setVisibility(View.GONE);
            }

        }

        if(mActivity!=null) {
            resetBrightness();
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void onScanButtonClick(WSSubscriptionCardsFragment context, View view) {
        context.onScanButtonClickInternal(view);
    }

    private void onScanButtonClickInternal(View view) {
        tryToOpenCam();
    }

    public static void onQrButtonClick(WSSubscriptionCardsFragment context, View view) {
        context.onQrButtonClickInternal(view);
    }

    private void onQrButtonClickInternal(View view) {
        tryToOpenCam();
    }

    public static void onOpenUrlClick(WSSubscriptionCardsFragment context, String url, View view) {
        context.openUrlInternal(url, view);
    }

    /**
     * Opens the link only when a session with an access token exists and url is non-null,
     * appending the token as an access_token query parameter; otherwise the click does nothing.
     */
    private void openUrlInternal(String url, View view) {

        if(WsSession.getInstance()!=null && url!=null && WsSession.getInstance().getAccessToken()!=null) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "?access_token=" + WsSession.getInstance().getAccessToken()));
            startActivity(i);
        }
    }

    public static void removeQRScannerInternal(WSSubscriptionCardsFragment context) {
        context.removeQRScannerInternalAction();
    }

    /**
     * Does nothing when no scanner is running. After stopping it, setViews shows the card panel or
     * the no-cards panel again to match mVouchers.
     */
    private void removeQRScannerInternalAction() {
        if (mQRScanner != null) {
            mQRScanner.stop();
            mQRScanner = null;
            qrView.setVisibility(View.GONE);
            setViews();

        }
    }

    /**
     * Returns null until initUI has looked up the view.
     */
    public static TextView getNoCardsText(WSSubscriptionCardsFragment context) {
        return context.noCardsTextView;
    }


    /**
     * The bottom-sheet callbacks are intentionally empty: this fragment does not react to sheet
     * movement or state changes.
     */
    @Override
    public void onBottomSheetDragging() {

    }

    @Override
    public void onBottomSheetSlide(float slideOffset) {

    }

    @Override
    public void onBottomSheetExpanded() {

    }

    @Override
    public void onBottomSheetCollapsed() {

    }

    @Override
    public void onBottomSheetHidden() {

    }

    @Override
    public void onBottomSheetSettling() {

    }
    public static void raiseScreenBrightness(WSSubscriptionCardsFragment context) {
        context.raiseScreenBrightnessInternal();
    }

    /**
     * Raises brightness only when the no-cards panel is hidden, that is, while cards or the
     * scanner are showing. The current value is saved first; by default a window's
     * screenBrightness is -1, meaning no override, and resetBrightness later puts back whatever
     * was saved. 1F is full brightness.
     */
    private void raiseScreenBrightnessInternal() {
        try {
            if(getActivity()!=null && noCardsView!=null) {
                if(noCardsView.getVisibility()!= View.VISIBLE) {
                    WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
                    initialBrighness = layout.screenBrightness;

                    layout.screenBrightness = 1F;
                    getActivity().getWindow().setAttributes(layout);
                }
            }
        } catch(Exception e) {
            Logger.e("WSSubscriptionCardsFragment selectedOnHotBar 2", e);
        }
    }

    @Override
    public void selectedOnHotBar(boolean showMenu) {
        // The scanner removal is posted to the main looper before the delayed brightness task, so
        // on the main thread the removal and its setViews run first and the brightness check sees
        // the restored panels.
        super.selectedOnHotBar(showMenu);

        try {
            if(qrView!=null) {
                removeQRScanner();
             }

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    raiseScreenBrightness(WSSubscriptionCardsFragment.this);
                }
            }, 100);

            if (mActivity != null) {
                // Keeps the display on while the cards are selected; deSelectedOnHotBar clears the
                // flag.
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch(Exception e) {
            Logger.e("WSSubscriptionCardsFragment selectedOnHotBar 1", e);
        }

        // Only a selection that shows the menu triggers a full refresh.
        if(showMenu) {
            refresh();
        }
    }

    /**
     * Restores the brightness saved by raiseScreenBrightnessInternal; failures, for example when
     * no activity is attached, are only logged.
     */
    private void resetBrightness() {
        if(initialBrighness!=null) {
            try {
                WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
                layout.screenBrightness = initialBrighness;
                getActivity().getWindow().setAttributes(layout);
            } catch(Exception e) {
                Logger.e("WSSubscirptionCardsFragment",e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restoring on pause keeps forced full brightness from lasting after the fragment leaves
        // the screen.
        resetBrightness();
    }

    @Override
    public void handleSubscriptionReceiverIntent(Context context, Intent intent) {
        super.handleSubscriptionReceiverIntent(context, intent);
        if (intent != null) {
            int action = intent.getIntExtra("ws_subscription_action", 0);
            if (action != 0) {
                if (action == 1) {
                    focusOnHotMenu();
                }
            } else {
                focusOnHotMenu();
                getSubscribedResources();
            }
        }
    }

    public static void refreshSubscribedResources(WSSubscriptionCardsFragment context) {
        context.refreshSubscribedResourcesInternal();
    }

    private void refreshSubscribedResourcesInternal() {
        getSubscribedResources();
    }

    /**
     * An unavailable Play Services only shows the resolution dialog when the user can fix the
     * problem; the permission check and scanner start still run either way.
     */
    private void tryToOpenCam() {
        int playServiceAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        if (playServiceAvailability != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(playServiceAvailability)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, playServiceAvailability, 0).show();
            }
        }
        try {
            if (PermissionHelper.isPermissionGranted(mActivity, 1)) {
                startBarCodeReader();
            } else {
                PermissionHelper.requestPermission(mActivity, this, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the removal to the main looper, so the view changes run on the main thread even when
     * called from scanner or network callbacks. Requires mActivity to be set.
     */
    public void removeQRScanner() {

        Handler handler = new Handler(mActivity.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                removeQRScannerInternal(WSSubscriptionCardsFragment.this);
            }
        };
        handler.post(runnable);
    }

    public static void loadSubscribedResources(WSSubscriptionCardsFragment context) {
        context.getSubscribedResources();
    }

    public static void resolveCustomInvitation(WSSubscriptionCardsFragment context, String url) {
        context.customInvitationResolverAPICall(url);
    }

    public static void handleScanResult(WSSubscriptionCardsFragment context, String scannedCode) {
        context.handleScanResultInternal(scannedCode);
    }

    /**
     * The scanner is closed first. When the host's boolean resource requires it, the code goes
     * through the consent dialog on the UI thread; otherwise it goes straight to the resolver.
     */
    private void handleScanResultInternal(String scannedCode) {

        removeQRScanner();
        Boolean scannedCodeNeedsPrivacy = Boolean.valueOf(mActivity.getBaseContext().getResources().getBoolean(BoolResources.cards_custom_invitationresolver_needs_privacy));
        if (scannedCodeNeedsPrivacy) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleScannedCode(WSSubscriptionCardsFragment.this, scannedCode);
                }
            });
        } else {
            customInvitationResolverAPICall(scannedCode);
        }
    }

    /**
     * Only a positive answer resolves the scanned code; a negative one dismisses the dialog and
     * drops the code.
     */
    private void handleScannedCodeInternal(String url) {

        AppDialogs.showInformedConsentDialog(mActivity, new DialogClickListener() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.dismiss();
                resolveCustomInvitation(WSSubscriptionCardsFragment.this, url);
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });

    }

    public static void handleScannedCode(WSSubscriptionCardsFragment context, String url) {
        context.handleScannedCodeInternal(url);
    }

    /**
     * Two chained requests: the resolver service turns the scanned text into an invitation, whose
     * key is converted by IntentLinkResolver and used to subscribe this app id. Without a
     * "cards_custom_invitationresolver" string resource nothing is sent and no message is shown.
     */
    private void customInvitationResolverAPICall(String code) {


        int resourceCustomInvitationResolver = mActivity.getResources().getIdentifier("cards_custom_invitationresolver", "string", mActivity.getPackageName());
        String customInvitationResolverAPI = null;
        if (resourceCustomInvitationResolver != 0) {
            customInvitationResolverAPI = mActivity.getString(resourceCustomInvitationResolver);
        }


        ArrayMap<String, String> requestParams = new ArrayMap<>();


        // The scanned text is sent as "cardString"; WSAPI2 URL-encodes it with the other options.
        requestParams.put("cardString", code);

        if (customInvitationResolverAPI != null) {

            WSAPI2.getVoucherCustomInvitation(getContext(), customInvitationResolverAPI, requestParams, new VolleyCallback<Invitation>() {
                @Override
                public void onSuccess(Invitation response) {

                    ArrayMap<String, String> params = new ArrayMap<>();

                    String appID = App.readAppID(getContext());
                    String key = IntentLinkResolver.getKey(response.getKey());

                    WSAPI2.subscribe(getContext(), appID, key, params, new VolleyCallback<String>() {
                        @Override
                        public void onSuccess(String response) {

                            try {
                                JSONObject obj = new JSONObject(response);
                                // The subscribe answer must carry an "errors" array. A non-empty
                                // one shows the already-activated-on-another-device dialog, an
                                // empty one broadcasts subscription status 0, and a missing array
                                // throws JSONException, which is only printed.
                                JSONArray errorArray = obj.getJSONArray("errors");
                                if (errorArray.length() > 0) {
                                    DialogUtils.createOKDialog(mActivity, getString(StringResources.vouchercard_response_an_error_occurred),
                                            getString(StringResources.vouchercard_response_allready_activated_on_other_device), new ConfirmDialogListener() {
                                                @Override
                                                public void onPositiveClick(AlertDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onNegativeClick(AlertDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else {
                                    SubscriptionResponseHandler.broadcastNewSubscriptionStatus(mActivity, 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A failed subscribe request is only logged; the user sees no dialog.
                            Logger.d("ERROR RECEIVING CUSTOM INVITATION");
                        }
                    });

                }

                @Override
                public void onError(VolleyError error) {
                    // Any failure of the resolver request is shown as the not-yet-available
                    // message.
                    DialogUtils.createOKDialog(mActivity, getString(StringResources.vouchercard_response_an_error_occurred),
                            getString(StringResources.vouchercard_response_not_yet_available), new ConfirmDialogListener() {
                                @Override
                                public void onPositiveClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        }
    }

}
