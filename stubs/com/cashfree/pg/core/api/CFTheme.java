/*
 * Stand-in for the payment SDK's checkout theme (not served): the colours the checkout screen uses.
 */
package com.cashfree.pg.core.api;

public class CFTheme {
    private final String navigationBarBackgroundColor;
    private final String buttonBackgroundColor;

    public CFTheme(String navigationBarBackgroundColor, String buttonBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }
}
