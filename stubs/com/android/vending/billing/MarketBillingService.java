// Stand-in for the store app's in-app billing service on a device. It answers unpaid: an item
// counts as paid only once a test's own markPaid call says so, and nothing else makes that call.
package com.android.vending.billing;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MarketBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int PURCHASED = 0;

    /** Where the store sends its answers to one request. */
    public interface Listener {
        void onResponseCode(int responseCode);

        void onPurchaseStateChanged(int purchaseState, String productId, long purchaseTime, String developerPayload);
    }

    /** Time of payment by product id, by package. */
    private static final Map<String, Map<String, Long>> sPaid = new HashMap<String, Map<String, Long>>();

    public static void markPaid(String packageName, String productId) {
        if (!sPaid.containsKey(packageName)) {
            sPaid.put(packageName, new LinkedHashMap<String, Long>());
        }
        sPaid.get(packageName).put(productId, System.currentTimeMillis());
    }

    private static Map<String, Long> paid(String packageName) {
        return sPaid.containsKey(packageName) ? sPaid.get(packageName) : Collections.<String, Long>emptyMap();
    }

    public static boolean checkBillingSupported(String packageName, String itemType) {
        return "inapp".equals(itemType);
    }

    public static void requestPurchase(String packageName, String productId, String developerPayload, Listener listener) {
        Long paidAt = paid(packageName).get(productId);
        if (TextUtils.isEmpty(productId)) {
            listener.onResponseCode(RESULT_DEVELOPER_ERROR);
        } else if (paidAt == null) {
            listener.onResponseCode(RESULT_USER_CANCELED);
        } else {
            listener.onResponseCode(RESULT_OK);
            listener.onPurchaseStateChanged(PURCHASED, productId, paidAt, developerPayload);
        }
    }

    public static void restoreTransactions(String packageName, Listener listener) {
        for (Map.Entry<String, Long> item : paid(packageName).entrySet()) {
            listener.onPurchaseStateChanged(PURCHASED, item.getKey(), item.getValue(), null);
        }
        listener.onResponseCode(RESULT_OK);
    }
}
