/*
 * Stand-in for the payment SDK's PhonePe helper (not served): the PhonePe app's package for the
 * environment, whether it is installed, and its version code.
 */
package com.cashfree.pg.core.hidden.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cashfree.pg.core.api.CFSession;

public class PhonePeUtil {

    public static String getPhonePePackage(CFSession.Environment environment) {
        return environment == CFSession.Environment.SANDBOX ? "com.phonepe.app.preprod" : "com.phonepe.app";
    }

    public static boolean doesPhonePeAppSupportSDKLessWalletIntent(Context context, CFSession.Environment environment) {
        return getPackageInfo(context, environment) != null;
    }

    public static String getPhonePeVersionCode(Context context, CFSession.Environment environment) {
        PackageInfo info = getPackageInfo(context, environment);
        if (info == null) return "";
        return String.valueOf(Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context, CFSession.Environment environment) {
        try {
            return context.getPackageManager().getPackageInfo(getPhonePePackage(environment), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
