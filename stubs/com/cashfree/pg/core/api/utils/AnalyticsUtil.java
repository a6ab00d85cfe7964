/*
 * Stand-in for the payment SDK's analytics (not served; its server is not run): events are logged
 * on the device and sent nowhere.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.Map;

import logging.AppLogger;

public class AnalyticsUtil {
    private static final String TAG = "AnalyticsUtil";

    public static void addEvent(UserEvents event) {
        AppLogger.getInstance().debug(TAG, event.name());
    }

    public static void addEvent(UserEvents event, Map<String, String> params) {
        AppLogger.getInstance().debug(TAG, event.name() + " " + params);
    }
}
