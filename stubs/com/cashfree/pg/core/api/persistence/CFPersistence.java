/*
 * Stand-in for the payment SDK's session store (not served): the payment start stores the session
 * here before it opens the checkout screen, and the screen reads it back.
 */
package com.cashfree.pg.core.api.persistence;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;

public class CFPersistence {
    private static final CFPersistence INSTANCE = new CFPersistence();

    private String orderId;
    private String paymentSessionID;
    private CFSession.Environment environment;
    private CFTheme theme;
    private ConfigResponse configResponse;

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    public synchronized void setSession(String orderId, String paymentSessionID, CFSession.Environment environment,
                                        CFTheme theme, ConfigResponse configResponse) {
        this.orderId = orderId;
        this.paymentSessionID = paymentSessionID;
        this.environment = environment;
        this.theme = theme;
        this.configResponse = configResponse;
    }

    public synchronized String getOrderId() {
        return orderId;
    }

    public synchronized String getPaymentSessionID() {
        return paymentSessionID;
    }

    public synchronized CFSession.Environment getEnvironment() {
        return environment;
    }

    public synchronized CFTheme getTheme() {
        return theme;
    }

    public synchronized ConfigResponse getConfigResponse() {
        return configResponse;
    }
}
