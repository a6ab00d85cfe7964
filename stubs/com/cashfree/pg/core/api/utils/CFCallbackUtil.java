/*
 * Stand-in for the payment SDK's result delivery (not served): hands the checkout's results to the
 * callback that the payment's caller set.
 */
package com.cashfree.pg.core.api.utils;

public class CFCallbackUtil {

    public interface CheckoutCallback {
        void onPaymentVerify(String orderID);

        void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderID);
    }

    private static CheckoutCallback checkoutCallback;

    public static synchronized void setCheckoutCallback(CheckoutCallback callback) {
        checkoutCallback = callback;
    }

    public static synchronized void sendOnVerify(String orderID) {
        if (checkoutCallback != null) checkoutCallback.onPaymentVerify(orderID);
    }

    public static synchronized void sendOnFailure(String orderID, CFErrorResponse cfErrorResponse) {
        if (checkoutCallback != null) checkoutCallback.onPaymentFailure(cfErrorResponse, orderID);
    }
}
