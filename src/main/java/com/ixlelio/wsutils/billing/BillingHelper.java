package com.ixlelio.wsutils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import playbilling.PlayBillingService;

/**
 * In-app billing over the store's billing service. Setup asks the store whether billing (and
 * subscriptions) are supported; inventory queries run on a worker thread and answer on the main
 * thread; a purchase starts the store's buy screen and ends in handleActivityResult. Every
 * purchase the store reports must carry a valid signature for the app's licence key (a base64
 * RSA public key), or it is not taken.
 */
public class BillingHelper {

    /**
     * The non-negative codes are the store's own responses. The negative ones are set by this
     * helper itself, so callers can tell a local failure from a store answer.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /** Extras of the store's buy screen result. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final String TAG = "BillingHelper";

    /**
     * Only the package name string is kept, not the context passed in.
     */
    private final String mPackageName;
    private final String mSignatureBase64;
    /**
     * Every setup and inventory callback goes through this main-looper handler, whichever thread
     * posted it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * mSetupDone turns true only in the posted setup task and false again in dispose. mDisposed
     * never goes back to false, so a disposed helper cannot be set up again.
     */
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private boolean mSubscriptionsSupported = false;

    /**
     * State of the one pending purchase. A second launch before its result overwrites these, and
     * then only the latest flow's listener is answered.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private BillingListener mPurchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        mPackageName = context.getApplicationContext().getPackageName();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Answers the listener on the main thread, like a service connection coming in.
     */
    public void startSetup(final BillingSetupListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("Billing helper is already set up.");
        // Posted even when called on the main thread, so the listener always runs after startSetup
        // has returned.
        mMainHandler.post(() -> {
            // A dispose between posting and running silences the listener.
            if (mDisposed) return;
            // In-app support is required for setup to succeed; subscription support is optional
            // and only recorded for later checks.
            if (PlayBillingService.isBillingSupported(mPackageName, ITEM_TYPE_INAPP) != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not supported"));
                return;
            }
            mSubscriptionsSupported = PlayBillingService.isBillingSupported(mPackageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
            mSetupDone = true;
            logDebug("Setup successful, subscriptions " + mSubscriptionsSupported);
            listener.onIabSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
        });
    }

    /**
     * After dispose no listener is called any more and every other call fails.
     */
    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        // With no listener left, handleActivityResult returns false for a purchase still in
        // flight. mDisposed makes later calls throw and queued posts return early.
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, BillingListener listener, String extraData) {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, BillingListener listener, String extraData) {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * extraData is the developer payload: the store hands it back in the purchase.
     */
    private void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode, BillingListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        // Checked before any intent is built. The listener is answered synchronously with a null
        // purchase and no activity is started.
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available"), null);
            return;
        }
        Intent buyIntent = PlayBillingService.getBuyIntent(mPackageName, sku, itemType, extraData);
        if (buyIntent == null) {
            listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Unable to buy item " + sku), null);
            return;
        }
        // Stored only once the buy screen will start, so a failed launch leaves no pending
        // listener behind.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingItemType = itemType;
        activity.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Ends the purchase flow started with this request code; any other result is not ours and
     * gives false. The purchase is passed on only if the store says OK and its signature checks
     * out against the licence key.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when the request code differs or nothing is pending, leaving the result to
        // the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        BillingListener listener = mPurchaseListener;
        // Cleared before answering, so each flow finishes once; a repeated result with the same
        // code then returns false.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK. RESULT_OK with a non-zero code reports that code
        // as "Problem purchasing item".
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            BillingPurchase purchase = null;
            try {
                if (purchaseData != null && signature != null) {
                    // A JSONException leaves purchase null, which becomes a bad-response result
                    // instead of an exception to the caller.
                    purchase = new BillingPurchase(mPurchasingItemType, purchaseData, signature);
                }
            } catch (JSONException e) {
                logDebug("Bad purchase data: " + e);
            }
            if (purchase == null) {
                listener.onIabPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Missing or bad purchase data"), null);
            } else if (!verifyPurchase(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new BillingResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for " + purchase.getSku()), null);
            } else {
                listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(responseCode, "Problem purchasing item"), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_USER_CANCELLED, "User cancelled"), null);
        } else {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response"), null);
        }
        // Returns true for every result carrying our request code, failures included, so the
        // caller does not handle it again.
        return true;
    }

    public void queryInventoryAsync(InventoryQueryListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /**
     * Queries the owned purchases and, with querySkuDetails, the details of the owned products
     * and of moreSkus. The listener is answered on the main thread, unless disposed by then.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final InventoryQueryListener listener) {
        // Checked on the calling thread, so misuse throws at once instead of inside the worker.
        checkSetupDone("queryInventory");
        new Thread(() -> {
            BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
            Inventory inventory = new Inventory();
            try {
                // Order of queries: in-app purchases, then their details, then subscriptions only
                // if they were supported at setup.
                queryPurchases(inventory, ITEM_TYPE_INAPP);
                if (querySkuDetails) querySkuDetails(inventory, ITEM_TYPE_INAPP, moreSkus);
                if (mSubscriptionsSupported) {
                    queryPurchases(inventory, ITEM_TYPE_SUBS);
                    if (querySkuDetails) querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSkus);
                }
            } catch (JSONException e) {
                // A JSON error discards everything gathered so far; the listener gets a bad
                // response and a null inventory.
                result = new BillingResult(IABHELPER_BAD_RESPONSE, "Error parsing the store's answer");
                inventory = null;
            }
            final BillingResult finalResult = result;
            final Inventory finalInventory = inventory;
            mMainHandler.post(() -> {
                // Checked on the main thread when the post runs, so a dispose during the query
                // silently drops the answer.
                if (!mDisposed && listener != null) listener.onQueryInventoryFinished(finalResult, finalInventory);
            });
        }, "BillingInventory").start();
    }

    /**
     * Purchases whose signature does not check out are left out, so they are not owned.
     */
    private void queryPurchases(Inventory inventory, String itemType) throws JSONException {
        // Each entry holds the purchase data at index 0 and its signature at index 1.
        for (String[] owned : PlayBillingService.getPurchases(mPackageName, itemType)) {
            if (verifyPurchase(owned[0], owned[1])) {
                inventory.addPurchase(new BillingPurchase(itemType, owned[0], owned[1]));
            } else {
                logDebug("Purchase signature verification failed, not added: " + owned[0]);
            }
        }
    }

    private void querySkuDetails(Inventory inventory, String itemType, List<String> moreSkus) throws JSONException {
        // Owned SKUs of this type plus moreSkus without duplicates; owned [a] with moreSkus [a, b]
        // asks for [a, b]. The same moreSkus list is used for both item types.
        List<String> skus = inventory.getAllOwnedSkus(itemType);
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        // Nothing to ask about, so no request is made.
        if (skus.isEmpty()) return;
        for (String json : PlayBillingService.getSkuDetails(mPackageName, itemType, new ArrayList<>(skus))) {
            inventory.addSkuDetails(new SkuInfo(json));
        }
    }

    /**
     * SHA1withRSA over the purchase data with the licence key. A missing, empty or unreadable key
     * verifies nothing.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is rebuilt from its base64 X.509 encoding on every call. Any decoding, key
            // or signature exception yields false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature check failed: " + e);
            return false;
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("Billing helper was disposed of.");
    }

    private void checkSetupDone(String operation) {
        // The disposed check comes first, so a disposed helper reports disposal rather than
        // missing setup.
        checkNotDisposed();
        if (!mSetupDone) throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
    }

    private void logDebug(String message) {
        if (mDebugLog) Log.d(TAG, message);
    }
}
