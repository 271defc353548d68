/*
 * Holds one static observer, set by register, and turns each billing answer into a Runnable posted
 * to that observer's Handler. Every method reads the observer under the class lock, so a later
 * register affects only answers that arrive after it. The two responseCodeReceived overloads are
 * chosen at compile time by the request's declared type. This sends purchase codes to
 * onRequestPurchaseResponse and restore codes to onRestoreTransactionsResponse.
 */
package com.mitevan.usoplugin;

/** Hands each answer of the store to the registered PurchaseObserver, on the observer's Handler. */
public class ResponseHandler {
    /**
     * Replaced, not added to: only the most recently registered observer hears answers.
     */
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    static synchronized void checkBillingSupportedResponse(final boolean supported, final String type) {
        // Copied into a final local so the posted Runnable calls the observer that was registered
        // when the answer arrived, even if register runs again before the Runnable executes.
        final PurchaseObserver observer = sPurchaseObserver;
        observer.mHandler.post(new Runnable() {
            public void run() {
                observer.onBillingSupported(supported, type);
            }
        });
    }

    static synchronized void purchaseResponse(final Consts.PurchaseState purchaseState, final String itemId,
            final int quantity, final long purchaseTime, final String developerPayload) {
        final PurchaseObserver observer = sPurchaseObserver;
        observer.mHandler.post(new Runnable() {
            public void run() {
                observer.onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
            }
        });
    }

    static synchronized void responseCodeReceived(final BillingService.RequestPurchase request,
            final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        observer.mHandler.post(new Runnable() {
            public void run() {
                observer.onRequestPurchaseResponse(request, responseCode);
            }
        });
    }

    static synchronized void responseCodeReceived(final BillingService.RestoreTransactions request,
            final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        observer.mHandler.post(new Runnable() {
            public void run() {
                observer.onRestoreTransactionsResponse(request, responseCode);
            }
        });
    }
}
