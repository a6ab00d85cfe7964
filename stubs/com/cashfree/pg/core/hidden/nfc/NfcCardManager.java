/*
 * Stand-in for the payment SDK's NFC dispatch helper (not served): routes tags to the screen while
 * it is in front.
 */
package com.cashfree.pg.core.hidden.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

public class NfcCardManager {
    private final Activity activity;
    private final NfcAdapter adapter;

    public NfcCardManager(Activity activity) {
        this.activity = activity;
        this.adapter = NfcAdapter.getDefaultAdapter(activity);
    }

    public void enableDispatch() {
        if (adapter == null) return;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
    }

    public void disableDispatch() {
        if (adapter != null) adapter.disableForegroundDispatch(activity);
    }
}
