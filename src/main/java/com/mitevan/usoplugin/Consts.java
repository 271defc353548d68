/*
 * Each valueOf(int) indexes values(), so an enum's declaration order is the mapping from the
 * store's numbers, and reordering constants changes meanings. A number outside the range throws
 * ArrayIndexOutOfBoundsException.
 */
package com.mitevan.usoplugin;

/** The store's billing answers, each enum in the order of the numbers that the store sends. */
public class Consts {

    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        public static ResponseCode valueOf(int index) {
            // For example, 5 gives RESULT_DEVELOPER_ERROR and 0 gives RESULT_OK.
            return values()[index];
        }
    }

    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED;

        public static PurchaseState valueOf(int index) {
            return values()[index];
        }
    }
}
