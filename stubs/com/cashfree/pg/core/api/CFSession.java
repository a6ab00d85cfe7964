/*
 * Stand-in for the payment SDK's session type (not served): the environment a payment runs in.
 */
package com.cashfree.pg.core.api;

public class CFSession {
    public enum Environment {
        SANDBOX,
        PRODUCTION
    }
}
