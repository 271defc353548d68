/*
 * setContext must run before any request, since each request reads the package name from mContext,
 * and an observer must already be registered with ResponseHandler, which every answer is posted
 * through. checkBillingSupported answers at once and also notifies. Purchases and restores hand
 * the store a fresh listener object, and the store calls it back. Its type (RequestPurchase or
 * RestoreTransactions) picks which observer callback hears the response code. The store's integer
 * codes become Consts enums on the way.
 */
package com.mitevan.usoplugin;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends billing requests to the store for the app's package, taken from the context it is given.
 * The store's answers reach the registered PurchaseObserver through ResponseHandler.
 */
public class BillingService {
    /**
     * Null until setContext is called; every request dereferences it.
     */
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    /** Returns whether the store supports the item type; the answer also reaches the observer. */
    public boolean checkBillingSupported(String itemType) {
        boolean supported = MarketBillingService.checkBillingSupported(mContext.getPackageName(), itemType);
        // The same answer goes to the observer, posted on its Handler, as well as back to the
        // caller.
        ResponseHandler.checkBillingSupportedResponse(supported, itemType);
        return supported;
    }

    public void requestPurchase(String productId, String itemType, String developerPayload) {
        // Each call builds a new RequestPurchase holding productId, so the observer can tell which
        // purchase a response code belongs to.
        MarketBillingService.requestPurchase(mContext.getPackageName(), productId, developerPayload,
                new RequestPurchase(productId));
    }

    public void restoreTransactions() {
        MarketBillingService.restoreTransactions(mContext.getPackageName(), new RestoreTransactions());
    }

    /** A request to the store; each purchase whose state the store reports reaches the observer. */
    abstract static class BillingRequest implements MarketBillingService.Listener {
        /**
         * The store's int state maps to an enum by position, so 0 gives PURCHASED; quantity is
         * always passed as 1.
         */
        public void onPurchaseStateChanged(int purchaseState, String productId, long purchaseTime,
                String developerPayload) {
            ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(purchaseState), productId, 1,
                    purchaseTime, developerPayload);
        }
    }

    public static class RequestPurchase extends BillingRequest {
        public final String mProductId;

        RequestPurchase(String productId) {
            mProductId = productId;
        }

        /**
         * Passing this as RequestPurchase picks the responseCodeReceived overload that calls
         * onRequestPurchaseResponse. BillingRequest leaves onResponseCode abstract so each
         * subclass can do this.
         */
        public void onResponseCode(int responseCode) {
            ResponseHandler.responseCodeReceived(this, Consts.ResponseCode.valueOf(responseCode));
        }
    }

    public static class RestoreTransactions extends BillingRequest {
        /**
         * Passing this as RestoreTransactions selects the overload that ends in
         * onRestoreTransactionsResponse.
         */
        public void onResponseCode(int responseCode) {
            ResponseHandler.responseCodeReceived(this, Consts.ResponseCode.valueOf(responseCode));
        }
    }
}
