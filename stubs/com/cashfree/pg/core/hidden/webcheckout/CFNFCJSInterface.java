/*
 * Stand-in for the payment SDK's "AndroidNFCInterface" page bridge (not served): answers NFC
 * availability and tells the page when NFC is turned on or off.
 */
package com.cashfree.pg.core.hidden.webcheckout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.webkit.JavascriptInterface;

public class CFNFCJSInterface {

    public interface CFNFCFeatureInterface {
        boolean isNFCAvailable();

        boolean isNFCEnabled();

        void setNFCEnabled(boolean isNFCEnabled);

        void setNFCBroadcastListener(BroadcastReceiver nfcBroadcastReceiver, IntentFilter nfcIntentFilter);

        void unregisterNFCBroadcast(BroadcastReceiver nfcBroadcastReceiver);
    }

    private final CFNFCFeatureInterface host;
    private final BroadcastReceiver nfcStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
            if (state == NfcAdapter.STATE_ON || state == NfcAdapter.STATE_OFF) {
                host.setNFCEnabled(state == NfcAdapter.STATE_ON);
            }
        }
    };

    public CFNFCJSInterface(CFNFCFeatureInterface host) {
        this.host = host;
        host.setNFCBroadcastListener(nfcStateReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
    }

    @JavascriptInterface
    public boolean isNFCAvailable() {
        return host.isNFCAvailable();
    }

    @JavascriptInterface
    public boolean isNFCEnabled() {
        return host.isNFCEnabled();
    }

    public void unregisterNFCBroadcastListener() {
        host.unregisterNFCBroadcast(nfcStateReceiver);
    }
}
