/*
 * Hosts a payment checkout page in a web view and connects it to device features. In onCreate it
 * registers JavaScript bridges that let the page open UPI apps, request account-manager auth
 * tokens, toggle screen-capture protection, read NFC cards and receive SMS OTPs through this
 * activity. Answers go back to the page by evaluating window-level script functions, and bridge
 * calls that touch the view or window are posted with runOnUiThread. Session id, environment,
 * order id and theme come from the shared CFPersistence instance. The configResponse flags
 * inherited from the base class gate the NFC, secure-flag and OTP features. Each final outcome
 * finishes the activity and reports through CFCallbackUtil as failure, verify or cancellation.
 */
package com.cashfree.pg.core.api.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.nfc.NfcCardManager;
import com.cashfree.pg.core.hidden.nfc.NfcCardReader;
import com.cashfree.pg.core.hidden.nfc.NfcCardResponse;
import com.cashfree.pg.core.hidden.utils.PhonePeUtil;
import com.cashfree.pg.core.hidden.webcheckout.CFNFCJSInterface;
import com.cashfree.pg.core.hidden.webcheckout.CFWebIntentJSInterface;

import logging.AppLogger;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements four callback interfaces so one instance serves as the target of the intent, NFC and
 * OTP bridges and as the base class's OTP listener.
 */
public class CashfreeWebCheckoutActivity extends CoreBaseActivity implements CFWebIntentJSInterface.CFWebIntentInterface, CFNFCJSInterface.CFNFCFeatureInterface, CoreBaseActivity.OTPListener, CFJSOTPInterface.OTPReceiver {
    private static final String TAG = "CashfreeWebCheckoutActivity";

    private CFWebView cfWebView;

    /**
     * Read here for session id, environment, order id and theme; this class never writes to it.
     */
    private final CFPersistence cfPersistence = CFPersistence.getInstance();

    /**
     * Passed to startActivityForResult in openApp; onActivityResult matches on it to ask the page
     * to show its verification UI.
     */
    private static final int REQ_CODE_UPI = 1003;

    /**
     * Kept so onOTPReceived can read its callback format string; onDestroy clears it.
     */
    private CFJSOTPInterface cfJSOTPInterface;

    /**
     * These four NFC fields stay null unless the config enables NFC card reads, and the NFC
     * lifecycle hooks check them before acting.
     */
    private NfcCardReader nfcCardReader;
    private NfcAdapter adapter;
    private CFNFCJSInterface cfnfcjsInterface;
    private NfcCardManager nfcCardManager;
    /**
     * Held so onStop can dismiss a dialog that is still showing.
     */
    private AlertDialog exitDialog;

    /**
     * Must run after cfWebView is assigned and before startPayment, so the page can use the
     * AndroidNFCInterface name. On a device without NFC the adapter can be null, which
     * isNFCAvailable reports as false. Any exception, such as a missing feature config, is logged,
     * and fields set before the failure keep their values.
     */
    private void checkAndInitNFCFlow() {
        try {
            if (configResponse != null && configResponse.getFeatureConfig().getCFFeaturesConfig().isNfcCardReadEnabled()) {
                NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
                adapter = nfcManager.getDefaultAdapter();
                nfcCardManager = new NfcCardManager(this);
                nfcCardReader = new NfcCardReader();
                cfnfcjsInterface = new CFNFCJSInterface(this);
                cfWebView.addJavascriptInterface(cfnfcjsInterface, "AndroidNFCInterface");
            }
        } catch (Exception e) {
            AppLogger.getInstance().error(TAG, "Error in checkAndInitNFCFlow::" + e.getMessage());
        }
    }

    /**
     * Uses the same config check as setup. Unregistering the bridge's listener and dropping the
     * reader and manager makes onResume, onPause and handleNFCIntent skip NFC work afterwards.
     */
    private void deregisterNFC() {
        if (cfnfcjsInterface != null && configResponse != null && configResponse.getFeatureConfig().getCFFeaturesConfig().isNfcCardReadEnabled()) {
            cfnfcjsInterface.unregisterNFCBroadcastListener();
            cfnfcjsInterface = null;
            nfcCardReader = null;
            nfcCardManager = null;
        }
    }

    /**
     * Called from handleNFCIntent; the page update is posted to the UI thread before it touches
     * the web view.
     */
    private void enterCardDetails(final String cardNo, final String date) {
        try {
            runOnUiThread(
                    () -> enterCardDetailsAction(cardNo, date)
            );
        } catch (Exception e) {
            AppLogger.getInstance().error(TAG, "Error in showNFCDetails::" + e.getMessage());
        }
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and screen recordings. It is applied only
     * when the config says recording is not allowed, and with no config nothing changes. Failures
     * become an analytics event instead of an exception.
     */
    private void addSecureFlagAction() {
        try {
            if (configResponse != null && !configResponse.getFeatureConfig().getCFFeaturesConfig().isRecordingAllowed()) {
                Window window = this.getWindow();
                if (window != null)
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            AnalyticsUtil.addEvent(UserEvents.WEB_ADD_SECURE_FLAG_EXCEPTION);
        }
    }

    /**
     * Guarded by the same condition as addSecureFlagAction, so the flag is cleared only in the
     * case where it could have been set.
     */
    private void clearSecureFlagAction() {
        try {
            if (configResponse != null && !configResponse.getFeatureConfig().getCFFeaturesConfig().isRecordingAllowed()) {
                Window window = this.getWindow();
                if (window != null)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            AnalyticsUtil.addEvent(UserEvents.WEB_CLEAR_SECURE_FLAG_EXCEPTION);
        }
    }

    /**
     * Finishes first, then sends the cancelled failure only when an order id is stored. The
     * analytics event is recorded either way.
     */
    private void transactionCancelled() {
        this.finish();
        String orderID = cfPersistence.getOrderId();
        if (orderID != null) {
            CFCallbackUtil.sendOnFailure(orderID, CFUtil.getResponseFromError(CFUtil.getCancelledResponse()));
        }
        AnalyticsUtil.addEvent(UserEvents.USER_CANCELLED_TRANSACTION);
    }

    /**
     * Skipped once onDestroy has cleared cfWebView; otherwise the redirect URL is handed to the
     * page on the UI thread.
     */
    private void updateCredInstruments(String redirectUrl) {
        try {
            if (this.cfWebView != null) {
                AnalyticsUtil.addEvent(UserEvents.CF_CRED_UPDATE_INSTRUMENTS);
                runOnUiThread(() -> updateCredInstrumentsCallbackAction(redirectUrl));
            }
        } catch (Exception e) {
            AppLogger.getInstance().error(TAG, "Exception in fetching cred instruments in deeplink==>" + e.getMessage());
        }
    }

    /**
     * Reloads checkout with the stored session and environment, passing false as the extra third
     * argument that the two-argument call in onCreate does not pass.
     */
    private void openFullCheckoutAction() {
        if (this.cfWebView != null) {
            AnalyticsUtil.addEvent(UserEvents.WEB_JS_FULL_CHECKOUT);
            this.cfWebView.startPayment(cfPersistence.getPaymentSessionID(), cfPersistence.getEnvironment(), false);
        }
    }

    /**
     * The script's return value is ignored.
     */
    private void updateCredInstrumentsCallbackAction(String response) {
        if (this.cfWebView != null) {
            // Quoted as a JS string literal so the URL cannot break out of the call
            this.cfWebView.evaluateJavascript("window.updateCredInstruments(" + JSONObject.quote(response) + ")", value -> {});
        }
    }

    /**
     * The sandbox environment selects the dev account type and every other environment the
     * production one. fetchCredInstruments uses the result as the Account type.
     */
    private String getCredOAuthTypeName() {
        if (cfPersistence.getEnvironment() == CFSession.Environment.SANDBOX) {
            return "com.dreamplug.androidapp.dev.oauth";
        }
        return "com.dreamplug.androidapp.oauth";
    }

    /**
     * String.valueOf turns a null card number or date into the text "null", which the page then
     * receives as the quoted string "null" rather than JS null.
     */
    private void enterCardDetailsAction(String cardNo, String date) {
        this.cfWebView.evaluateJavascript("window.showNFCDetails(" + JSONObject.quote(String.valueOf(cardNo)) + "," + JSONObject.quote(String.valueOf(date)) + ")", null);
    }

    /**
     * A Java boolean concatenates to the bare literal true or false, so this argument needs no
     * quoting.
     */
    private void setNFCEnabledAction(boolean isNFCEnabled) {
        this.cfWebView.evaluateJavascript("window.updateNFCEnabled(" + isNFCEnabled + ")", null);
    }

    private void setDefaultThemeAction() {
        if (this.cfWebView != null) {
            this.cfWebView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * The page reaches these objects under the names Android and AndroidOTPInterface. The OTP
     * object is also kept in a field for onOTPReceived.
     */
    private void setJsBridges() {
        CFWebIntentJSInterface cfWebIntentJSInterface = new CFWebIntentJSInterface(this);
        this.cfWebView.addJavascriptInterface(cfWebIntentJSInterface, "Android");

        cfJSOTPInterface = new CFJSOTPInterface(this);
        this.cfWebView.addJavascriptInterface(cfJSOTPInterface, "AndroidOTPInterface");
    }

    /**
     * Both outcomes finish the activity before reporting. On verify the web view cache is cleared
     * first, as long as the view still exists.
     */
    private void setWebViewCallback() {
        this.cfWebView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onFailure(@NonNull CFErrorResponse cfErrorResponse,@NonNull String orderID) {
                CashfreeWebCheckoutActivity.this.finish();
                CFCallbackUtil.sendOnFailure(orderID, cfErrorResponse);
            }

            @Override
            public void onVerify(String orderID) {
                if (CashfreeWebCheckoutActivity.this.cfWebView != null) CashfreeWebCheckoutActivity.this.cfWebView.clearCache(true);
                CashfreeWebCheckoutActivity.this.finish();
                CFCallbackUtil.sendOnVerify(orderID);
            }
        });
    }

    /**
     * Exceptions are swallowed so that a styling failure cannot stop onCreate from loading the
     * page.
     */
    private void setWebViewTransparentBackground() {
        try {
            this.cfWebView.setBackgroundColor(Color.TRANSPARENT);
            this.cfWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            this.cfWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception ignored) {

        }
    }

    /**
     * Portrait is locked on every SDK level except API 26. The steps below run in order: look up
     * the view, add the bridges and callback, set up NFC, then start the payment, so the page
     * loads with every interface already present.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Lock Portrait support only
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        applyEdgeToEdgeInsets();

        setContentView(R.layout.activity_cf_web_checkout);
        cfWebView = findViewById(R.id.cf_web_checkout_web_view);

        setWebViewTransparentBackground();
        setJsBridges();
        setWebViewCallback();
        checkAndInitNFCFlow();
        setTheme();
        // This two-argument call is the initial load; openFullCheckoutAction reuses the same
        // session for a reload.
        this.cfWebView.startPayment(this.cfPersistence.getPaymentSessionID(), this.cfPersistence.getEnvironment());
        // An enabled callback replaces the default back behaviour, so back never finishes the
        // activity directly.
        addBackPressDispatcher();
    }

    private void addBackPressDispatcher() {
        this.getOnBackPressedDispatcher()
                .addCallback(
                        this,
                        new OnBackPressedCallback(true) {
                            @Override
                            public void handleOnBackPressed() {
                                handleBackPressed();
                            }
                        }
                );
    }

    /**
     * Back first walks the web view's history. Only when no history is left does it ask for
     * confirmation. "No" has a null listener, so it just closes the dialog. Button colours are set
     * after show() because AlertDialog.getButton returns null until the dialog has been created.
     */
    private void handleBackPressed() {
        if (cfWebView.canGoBack()) {
            cfWebView.goBack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exiting payment");
            builder.setMessage("Are you sure you want to exit payment?");
            builder.setPositiveButton("Yes", (dialog, which) -> handleBackPressedClickAction(dialog, which));
            builder.setNegativeButton("No", null);
            exitDialog = builder.create();
            if (!this.isFinishing()) {
                exitDialog.show();
                CFTheme theme = cfPersistence.getTheme();
                if (theme != null) {
                    TextView positiveButton = exitDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (positiveButton != null){
                        positiveButton.setTextColor(Color.parseColor(theme.getButtonBackgroundColor()));
                    }
                    TextView negativeButton = exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (negativeButton != null){
                        negativeButton.setTextColor(Color.parseColor(theme.getButtonBackgroundColor()));
                    }
                }
            }
        }
    }

    /**
     * Any positive click leads to the same cancellation path, whatever the dialog or button index.
     */
    private void handleBackPressedClickAction(DialogInterface dialog, int which) {
        transactionCancelled();
    }

    /**
     * The theme's navigation-bar colour is applied to the status bar through the base class
     * helper. A parse error is logged and leaves the default colour.
     */
    private void setTheme() {
        try {
            CFTheme cfTheme = cfPersistence.getTheme();
            if(cfTheme != null) {
                int statusBarColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
                Window window = this.getWindow();
                if(window != null) {
                    applyStatusBarColor(window, statusBarColor);
                }
            }
        } catch (Exception exception) {
            AppLogger.getInstance().error(TAG, exception.getMessage());
        }
    }

    /**
     * References are dropped before super.onDestroy so that later bridge calls hit the cfWebView
     * null checks; deregisterNFC does not need the view.
     */
    @Override
    public void onDestroy() {
        this.cfWebView = null;
        this.cfJSOTPInterface = null;
        deregisterNFC();
        super.onDestroy();
    }

    /**
     * Any result for the UPI request, success or not, asks the page to show its verify UI.
     * resultCode and data are not inspected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_UPI) {
            AnalyticsUtil.addEvent(UserEvents.WEB_UPI_VERIFY_TRIGGERED);
            cfWebView.evaluateJavascript("window.showVerifyUI()", value -> {});
        }
    }

    @Override
    public List<ResolveInfo> getAppList(String link) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("upi://pay"));
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    @Override
    public String getAppName(ApplicationInfo appInfo) {
        return (String)getPackageManager().getApplicationLabel(appInfo);
    }

    @Override
    public void openApp(String packageName, String link) {
        AnalyticsUtil.addEvent(UserEvents.WEB_UPI_APP_OPENED);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        boolean isAppAvailable = false;
        ResolveInfo appResolveInfo = null;
        for (ResolveInfo ri : activities) {
            if (ri.activityInfo.packageName.equals(packageName)) {
                isAppAvailable = true;
                appResolveInfo = ri;
                break;
            }
        }
        if (isAppAvailable) {
            try {
                intent.setClassName(appResolveInfo.activityInfo.packageName, appResolveInfo.activityInfo.name);
                this.startActivityForResult(intent, REQ_CODE_UPI);
            } catch (Exception e) {
                AnalyticsUtil.addEvent(UserEvents.WEB_INTENT_LAUNCHING_ACTIVITY_NOT_FOUND);
            }
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public void fetchCredInstruments(String url) {
        try {
            AppLogger.getInstance().debug(TAG, url);
            AnalyticsUtil.addEvent(UserEvents.CF_CRED_FETCH_INSTRUMENTS_TRIGGERED);

            AccountManager am = AccountManager.get(this);
            String clientId = Uri.parse(url).getQueryParameter("client_id");
            String ACCOUNT_TYPE = getCredOAuthTypeName();
            Bundle acOptions = new Bundle();
            acOptions.putBoolean("disable_consent_ui", true);
            acOptions.putString("trigger_link", url);
            am.getAuthToken(new Account(clientId, ACCOUNT_TYPE),
                    "OAuth",
                    acOptions,
                    this,
                    future -> {
                        try {
                            // A non-null result bundle's redirection_url is forwarded to the page,
                            // which reaches the page only if cfWebView still exists.
                            Bundle bundle = future.getResult();
                            if (bundle != null)
                                updateCredInstruments(bundle.getString("redirection_url"));
                        } catch (Exception ex) {
                            AppLogger.getInstance().error(TAG, "Error in fetching result account manager api==>" + ex.getMessage());
                            captureCredInstrumentException(ex.getMessage());
                        }
                    }, null);
        } catch (Exception exception) {
            AppLogger.getInstance().error(TAG, "Exception in fetching account manager api==>" + exception.getMessage());
            captureCredInstrumentException(exception.getMessage());
        }
    }

    @Override
    public void onUserCancelTransaction() {
        runOnUiThread(() -> transactionCancelled());
    }

    @Override
    public void openFullCheckout() {
        try {
            if (cfWebView != null && cfPersistence != null) {
                runOnUiThread(() -> openFullCheckoutAction());
            }
        } catch (Exception e) {
            AppLogger.getInstance().error(TAG, "Error in resubmitCheckoutPage::" + e.getMessage());
        }
    }

    @Override
    public void setDefaultTheme() {
        try {
            if (cfWebView != null) {
                runOnUiThread(() -> setDefaultThemeAction());
            }
        } catch (Exception e) {
            AppLogger.getInstance().error(TAG, "Error in setDefaultTheme::" + e.getMessage());
        }
    }

    @Override
    public void addSecureFlag() {
        runOnUiThread(
                () -> addSecureFlagAction()
        );
    }

    @Override
    public void clearSecureFlag() {
        runOnUiThread(
                () -> clearSecureFlagAction()
        );
    }

    @Override
    public boolean isNFCAvailable() {
        return adapter != null;
    }

    @Override
    public boolean isNFCEnabled() {
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    @Override
    public void setNFCEnabled(boolean isNFCEnabled) {
        runOnUiThread(() -> setNFCEnabledAction(isNFCEnabled));
    }

    @Override
    public void startOTPReceiver() {
        if (configResponse != null && configResponse.getFeatureConfig().getCFFeaturesConfig().getAutoOTPReadConfig().isOTPAutoReadWebEnabled()) {
            // Start Auto Sms Read Broadcast Receiver
            this.registerAndStartReceiver();
            this.setOtpListener(this);
        }
    }

    @Override
    public void stopOTPReceiver() {
        // Deregister Broadcast Receiver from SMSReceiver
        this.deregisterSMSReceiver();
    }

    @Override
    public void onOTPReceived(String otp) {
        if (configResponse != null && configResponse.getFeatureConfig().getCFFeaturesConfig().getAutoOTPReadConfig().isOTPAutoReadWebEnabled()) {
            if (cfJSOTPInterface != null) {
                cfWebView.evaluateJavascript(String.format(cfJSOTPInterface.getCallbackFunction(), otp), value -> {});
            }
        }
    }

    /**
     * The message can be null; HashMap accepts null values, so the event is still recorded.
     */
    private void captureCredInstrumentException(String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("CRED_INSTRUMENTS_EXCEPTION", message);
        AnalyticsUtil.addEvent(UserEvents.CF_CRED_FETCH_INSTRUMENTS_EXCEPTION, map);
    }

    @Override
    public void setNFCBroadcastListener(BroadcastReceiver nfcBroadcastReceiver, IntentFilter nfcIntentFilter) {
        try {
            ContextCompat.registerReceiver(this, nfcBroadcastReceiver, nfcIntentFilter, ContextCompat.RECEIVER_EXPORTED);
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG, "Error registering NFC Broadcast");
        }
    }

    @Override
    public void unregisterNFCBroadcast(BroadcastReceiver nfcBroadcastReceiver) {
        try {
            unregisterReceiver(nfcBroadcastReceiver);
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG, "Error unregistering NFC Broadcast");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNFCIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.hideExitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcCardManager != null) {
            nfcCardManager.enableDispatch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcCardManager != null) {
            nfcCardManager.disableDispatch();
        }
    }

    private void hideExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }


    /**
     * Card details are read only when both a tag and a reader are present. The else branch logs
     * "NFC Tag is NULL" even when a tag arrived but NFC was never set up. A response without an
     * EMV card is dropped silently.
     */
    private void handleNFCIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null && nfcCardReader != null) {
            NfcCardResponse nfcCardResponse = nfcCardReader.readCard(tag);
            if (nfcCardResponse != null && nfcCardResponse.getEmvCard() != null) {
                HashMap<String, String> nfcDetails = new HashMap<>();
                nfcDetails.put("card_type", nfcCardResponse.getEmvCard().getType().getName());
                AnalyticsUtil.addEvent(UserEvents.NFC_CARD_INFO_ENTRY_DONE, nfcDetails);
                enterCardDetails(nfcCardResponse.getEmvCard().getCardNumber(), nfcCardResponse.getEmvCard().getExpireDate());
            }
        } else {
            AppLogger.getInstance().error(TAG, "NFC Tag is NULL");
        }
    }

    @Override
    public String getPhonePeInfo() {
        CFSession.Environment environment = cfPersistence.getEnvironment();
        String packageName = PhonePeUtil.getPhonePePackage(environment);
        String phonePeAppVersionCode = "";
        if (PhonePeUtil.doesPhonePeAppSupportSDKLessWalletIntent(this, environment)) {
            phonePeAppVersionCode = PhonePeUtil.getPhonePeVersionCode(this, environment);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("versionCode", phonePeAppVersionCode);
            object.put("appPackage", packageName);
        } catch (Exception e) {
            AppLogger.getInstance().error(TAG, e.getMessage());
        }
        return object.toString();
    }
}
