/*
 * Stand-in for the payment SDK's analytics event names (not served): the events the checkout
 * screen records.
 */
package com.cashfree.pg.core.hidden.analytics;

public enum UserEvents {
    CF_CRED_FETCH_INSTRUMENTS_EXCEPTION,
    CF_CRED_FETCH_INSTRUMENTS_TRIGGERED,
    CF_CRED_UPDATE_INSTRUMENTS,
    NFC_CARD_INFO_ENTRY_DONE,
    USER_CANCELLED_TRANSACTION,
    WEB_ADD_SECURE_FLAG_EXCEPTION,
    WEB_CLEAR_SECURE_FLAG_EXCEPTION,
    WEB_INTENT_LAUNCHING_ACTIVITY_NOT_FOUND,
    WEB_JS_FULL_CHECKOUT,
    WEB_UPI_APP_OPENED,
    WEB_UPI_VERIFY_TRIGGERED
}
