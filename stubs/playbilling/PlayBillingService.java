/*
 * Stand-in for the Play Store's in-app billing service (outside code: the store app that
 * com.ixlelio.wsutils.billing.BillingHelper talks to; Google's billing library is not served by
 * the registry). It answers unpaid: billing is supported, but the store offers no product (no
 * SKU details, so no prices), owns nothing for the app and sells nothing (no buy screen, so no
 * purchase completes). Only a test's own call (setPurchaseForTest) makes a purchase owned; its
 * signature is whatever the test signed it with, and BillingHelper still checks it against the
 * key the helper was made with.
 */
package playbilling;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class PlayBillingService {

    public static final int RESULT_OK = 0;

    /** Owned purchases set by tests: {itemType, purchase JSON, signature}. */
    private static final List<String[]> sPurchases = new ArrayList<>();

    private PlayBillingService() {
    }

    public static int isBillingSupported(String packageName, String itemType) {
        return RESULT_OK;
    }

    /** The owned purchases of that type, each as {purchase JSON, signature}. */
    public static synchronized List<String[]> getPurchases(String packageName, String itemType) {
        List<String[]> owned = new ArrayList<>();
        for (String[] p : sPurchases) {
            if (p[0].equals(itemType)) owned.add(new String[]{p[1], p[2]});
        }
        return owned;
    }

    /** JSON details of the products the store offers among skus: none. */
    public static List<String> getSkuDetails(String packageName, String itemType, List<String> skus) {
        return new ArrayList<>();
    }

    /** The store's buy screen for the product; null: nothing is for sale here. */
    public static Intent getBuyIntent(String packageName, String sku, String itemType, String developerPayload) {
        return null;
    }

    /** For tests only: the store reports this purchase as owned from now on. */
    public static synchronized void setPurchaseForTest(String itemType, String purchaseJson, String signature) {
        sPurchases.add(new String[]{itemType, purchaseJson, signature});
    }

    /** For tests only: nothing is owned again. */
    public static synchronized void clearPurchasesForTest() {
        sPurchases.clear();
    }
}
