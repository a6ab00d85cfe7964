/*
 * Stand-in for the payment SDK's web view callback (not served).
 */
package com.cashfree.pg.core.api.ui;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface WebViewCallback {
    void onFailure(CFErrorResponse cfErrorResponse, String orderID);

    void onVerify(String orderID);
}
