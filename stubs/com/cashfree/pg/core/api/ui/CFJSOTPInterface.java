/*
 * Stand-in for the payment SDK's OTP bridge (not served): lets the page start and stop the OTP
 * receiver, and names the page function that receives an OTP.
 */
package com.cashfree.pg.core.api.ui;

import android.webkit.JavascriptInterface;

public class CFJSOTPInterface {

    public interface OTPReceiver {
        void startOTPReceiver();

        void stopOTPReceiver();
    }

    private final OTPReceiver otpReceiver;

    public CFJSOTPInterface(OTPReceiver otpReceiver) {
        this.otpReceiver = otpReceiver;
    }

    @JavascriptInterface
    public void startOTPReceiver() {
        otpReceiver.startOTPReceiver();
    }

    @JavascriptInterface
    public void stopOTPReceiver() {
        otpReceiver.stopOTPReceiver();
    }

    public String getCallbackFunction() {
        return "window.otpCallback(\"%s\")";
    }
}
