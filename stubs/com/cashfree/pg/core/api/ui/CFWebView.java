/*
 * Stand-in for the payment SDK's checkout web view (not served). The payment server is a billing
 * service and is not run: the page it would serve is replaced by a local page that shows the
 * session and offers only cancelling, so no payment ever succeeds here.
 */
package com.cashfree.pg.core.api.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;

public class CFWebView extends WebView {
    WebViewCallback webViewCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public CFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && webViewCallback != null) {
                    webViewCallback.onFailure(new CFErrorResponse("FAILED", "page_load_failed",
                            String.valueOf(error.getDescription())), CFPersistence.getInstance().getOrderId());
                }
            }
        });
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public void startPayment(String paymentSessionID, CFSession.Environment environment) {
        startPayment(paymentSessionID, environment, true);
    }

    public void startPayment(String paymentSessionID, CFSession.Environment environment, boolean intentFlow) {
        String page = "<html><body><h3>Payment</h3>"
                + "<p>Session: " + TextUtils.htmlEncode(String.valueOf(paymentSessionID)) + "</p>"
                + "<p>Environment: " + environment + "</p>"
                + "<p>Mode: " + (intentFlow ? "UPI apps" : "full checkout") + "</p>"
                + "<button onclick=\"Android.onUserCancelTransaction()\">Cancel</button>"
                + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
