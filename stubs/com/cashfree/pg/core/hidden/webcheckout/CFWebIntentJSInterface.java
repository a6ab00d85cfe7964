/*
 * Stand-in for the payment SDK's "Android" page bridge (not served): passes the page's calls to
 * the checkout screen.
 */
package com.cashfree.pg.core.hidden.webcheckout;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CFWebIntentJSInterface {

    public interface CFWebIntentInterface {
        List<ResolveInfo> getAppList(String link);

        String getAppName(ApplicationInfo appInfo);

        void openApp(String packageName, String link);

        void fetchCredInstruments(String url);

        void onUserCancelTransaction();

        void openFullCheckout();

        void setDefaultTheme();

        void addSecureFlag();

        void clearSecureFlag();

        String getPhonePeInfo();
    }

    private final CFWebIntentInterface host;

    public CFWebIntentJSInterface(CFWebIntentInterface host) {
        this.host = host;
    }

    @JavascriptInterface
    public String getAppList(String link) throws JSONException {
        JSONArray apps = new JSONArray();
        for (ResolveInfo info : host.getAppList(link)) {
            JSONObject app = new JSONObject();
            app.put("appName", host.getAppName(info.activityInfo.applicationInfo));
            app.put("appPackage", info.activityInfo.packageName);
            apps.put(app);
        }
        return apps.toString();
    }

    @JavascriptInterface
    public void openApp(String packageName, String link) {
        host.openApp(packageName, link);
    }

    @JavascriptInterface
    public void fetchCredInstruments(String url) {
        host.fetchCredInstruments(url);
    }

    @JavascriptInterface
    public void onUserCancelTransaction() {
        host.onUserCancelTransaction();
    }

    @JavascriptInterface
    public void openFullCheckout() {
        host.openFullCheckout();
    }

    @JavascriptInterface
    public void setDefaultTheme() {
        host.setDefaultTheme();
    }

    @JavascriptInterface
    public void addSecureFlag() {
        host.addSecureFlag();
    }

    @JavascriptInterface
    public void clearSecureFlag() {
        host.clearSecureFlag();
    }

    @JavascriptInterface
    public String getPhonePeInfo() {
        return host.getPhonePeInfo();
    }
}
