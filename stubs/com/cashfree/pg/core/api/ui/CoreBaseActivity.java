/*
 * Stand-in for the payment SDK's base screen (not served): loads the stored config, pads the
 * content for system bars, colours the status bar, and reads OTPs from the SMS Retriever broadcast.
 */
package com.cashfree.pg.core.api.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreBaseActivity extends AppCompatActivity {
    static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    private static final Pattern OTP_PATTERN = Pattern.compile("\\b\\d{4,8}\\b");

    public interface OTPListener {
        void onOTPReceived(String otp);
    }

    protected ConfigResponse configResponse;
    private OTPListener otpListener;
    private BroadcastReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configResponse = CFPersistence.getInstance().getConfigResponse();
    }

    protected void applyEdgeToEdgeInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }

    protected void applyStatusBarColor(Window window, int color) {
        window.setStatusBarColor(color);
    }

    protected void setOtpListener(OTPListener listener) {
        otpListener = listener;
    }

    protected void registerAndStartReceiver() {
        if (smsReceiver != null) return;
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra(EXTRA_SMS_MESSAGE);
                if (message == null || otpListener == null) return;
                Matcher matcher = OTP_PATTERN.matcher(message);
                if (matcher.find()) otpListener.onOTPReceived(matcher.group());
            }
        };
        ContextCompat.registerReceiver(this, smsReceiver, new IntentFilter(SMS_RETRIEVED_ACTION), ContextCompat.RECEIVER_EXPORTED);
    }

    protected void deregisterSMSReceiver() {
        if (smsReceiver == null) return;
        unregisterReceiver(smsReceiver);
        smsReceiver = null;
    }
}
