/*
 * Stand-in for the payment SDK's EMV card reader (not served). Reading a card needs a card
 * against a device's NFC radio, which is not here: no card is read.
 */
package com.cashfree.pg.core.hidden.nfc;

import android.nfc.Tag;

public class NfcCardReader {
    public NfcCardResponse readCard(Tag tag) {
        return null;
    }
}
