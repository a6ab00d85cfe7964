/*
 * Drives CashfreeWebCheckoutActivity under Robolectric. Each test stores a session the way the
 * payment start does, opens the screen, then acts through the JavaScript bridges the screen
 * registers on its WebView. A RecordingCallback, installed before every test, collects what the
 * screen reports to the payment's caller, so a test can check the order and codes of verify and
 * failure events. Tests that call open twice rely on the getters below finding the newest
 * activity's WebView.
 */
package com.cashfree.pg.core.api.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.cashfree.pg.core.R
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.CFTheme
import com.cashfree.pg.core.api.persistence.CFPersistence
import com.cashfree.pg.core.api.utils.CFCallbackUtil
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.core.hidden.webcheckout.CFNFCJSInterface
import com.cashfree.pg.core.hidden.webcheckout.CFWebIntentJSInterface
import com.lordano.app.upiActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

/** Records what the checkout hands to the payment's caller. */
class RecordingCallback : CFCallbackUtil.CheckoutCallback {
    /**
     * Entries are kept in arrival order, as "verify <order>" or "failure <order> <code>". A test
     * that reports twice asserts on the whole list.
     */
    val results = mutableListOf<String>()
    override fun onPaymentVerify(orderID: String) { results += "verify $orderID" }
    override fun onPaymentFailure(cfErrorResponse: CFErrorResponse, orderID: String) {
        results += "failure $orderID ${cfErrorResponse.code}"
    }
}

@RunWith(RobolectricTestRunner::class)
class CashfreeWebCheckoutActivityTest {
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private val callback = RecordingCallback()
    private lateinit var activity: CashfreeWebCheckoutActivity
    /**
     * These are getters, not stored values. After a second open they resolve the new activity's
     * WebView and bridges.
     */
    private val webView get() = activity.findViewById<CFWebView>(R.id.cf_web_checkout_web_view)!!
    private val shadowWebView: ShadowWebView get() = shadowOf(webView)
    private val bridge get() = shadowWebView.getJavascriptInterface("Android") as CFWebIntentJSInterface
    private val otpBridge get() = shadowWebView.getJavascriptInterface("AndroidOTPInterface") as CFJSOTPInterface

    /**
     * Set before each test so every report from the screen reaches this test's RecordingCallback.
     */
    @Before
    fun setCallback() = CFCallbackUtil.setCheckoutCallback(callback)

    /** Stores the session as the payment start does, then opens the screen. */
    private fun open(nfc: Boolean = false, recordingAllowed: Boolean = true, otpAutoRead: Boolean = false) {
        // The session must be stored before the activity is built, because the screen reads it
        // while it starts. The three flags are passed in the order nfc, recordingAllowed,
        // otpAutoRead.
        CFPersistence.getInstance().setSession("order_42", "session_abc", CFSession.Environment.SANDBOX,
            CFTheme("#6A1B9A", "#FF5722"), ConfigResponse(nfc, recordingAllowed, otpAutoRead))
        // setup() runs the activity through create, start and resume, so the page is loaded and
        // the bridges are attached when this returns.
        activity = Robolectric.buildActivity(CashfreeWebCheckoutActivity::class.java).setup().get()
    }

    private fun back() = activity.onBackPressedDispatcher.onBackPressed()

    @Test
    fun openStartsTheStoredSessionWithBridgesAndTheme() {
        // With the default flags, the page carries the session id and environment and the OTP
        // bridge is present. The NFC bridge is absent, and the status bar takes the theme's first
        // colour.
        open()
        val page = shadowWebView.lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("session_abc") && page.contains("SANDBOX"))
        assertNotNull(otpBridge)
        assertNull(shadowWebView.getJavascriptInterface("AndroidNFCInterface"))
        assertEquals(Color.parseColor("#6A1B9A"), activity.window.statusBarColor)
    }

    @Test
    fun nfcBridgeWhenTheConfigEnablesCardReading() {
        // The NFC feature is declared before open so the screen finds NFC when it starts.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        open(nfc = true)
        val nfc = shadowWebView.getJavascriptInterface("AndroidNFCInterface") as CFNFCJSInterface
        assertTrue(nfc.isNFCAvailable)
        // Beyond registering the bridge, the screen must also make the NFC adapter's enabled
        // activity this activity.
        assertEquals(activity, shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(activity)).enabledActivity)
    }

    @Test
    fun backGoesBackInHistory() {
        open()
        // With WebView history present, back calls goBack exactly once and shows no cancel dialog.
        shadowWebView.setCanGoBack(true)
        back()
        assertEquals(1, shadowWebView.goBackInvocations)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun backWithoutHistoryAsksNoKeepsYesCancelsTheOrder() {
        open()
        back()
        // Without history, back shows a dialog whose positive button takes the theme's second
        // colour.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(Color.parseColor("#FF5722"), dialog.getButton(AlertDialog.BUTTON_POSITIVE).currentTextColor)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Idling the main looper runs the work the click posts before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        back()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button finishes the screen and reports a failure coded action_cancelled for
        // the stored order. The negative button before it left the list empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("failure order_42 action_cancelled"), callback.results)
    }

    @Test
    fun upiAppListAndOpenAppThenVerifyUi() {
        val link = "upi://pay?pa=shop@bank&am=10"
        val app = upiActivity("in.org.npci.upiapp", "BHIM")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), app)
        open()

        val apps = JSONArray(bridge.getAppList(link))
        assertEquals("BHIM", apps.getJSONObject(0).getString("appName"))
        assertEquals("in.org.npci.upiapp", apps.getJSONObject(0).getString("appPackage"))

        bridge.openApp("in.org.npci.upiapp", link)
        // openApp must start the app for a result. The class name "in.org.npci.upiapp.Pay" comes
        // from upiActivity, which appends ".Pay" to the package.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("in.org.npci.upiapp.Pay", started.intent.component!!.className)
        // Returning RESULT_OK to the screen must make it evaluate window.showVerifyUI() in the
        // page.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals("window.showVerifyUI()", shadowWebView.lastEvaluatedJavascript)
    }

    @Test
    fun pageCallsCancelFullCheckoutThemeAndPhonePe() {
        open()
        bridge.openFullCheckout()
        assertTrue(shadowWebView.lastLoadDataWithBaseURL.data.contains("full checkout"))
        bridge.setDefaultTheme()
        assertEquals(Color.WHITE, shadowWebView.backgroundColor)

        // With no PhonePe package installed, versionCode is an empty string rather than missing.
        assertEquals("", JSONObject(bridge.phonePeInfo).getString("versionCode"))
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            // The installed longVersionCode 2301 must come back as the string "2301", along with
            // the package name.
            packageName = "com.phonepe.app.preprod"; longVersionCode = 2301
        })
        val info = JSONObject(bridge.phonePeInfo)
        assertEquals("com.phonepe.app.preprod", info.getString("appPackage"))
        assertEquals("2301", info.getString("versionCode"))

        // A cancel from the page reports the same action_cancelled failure as the dialog's
        // positive button.
        bridge.onUserCancelTransaction()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("failure order_42 action_cancelled"), callback.results)
    }

    @Test
    fun credInstrumentsComeBackToThePage() {
        val accounts = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
        // The account's name matches the client_id in the URL passed below.
        accounts.addAuthenticator("com.dreamplug.androidapp.dev.oauth")
        accounts.addAccount(Account("cred_client", "com.dreamplug.androidapp.dev.oauth"))
        open()
        bridge.fetchCredInstruments("https://cred.example/auth?client_id=cred_client")
        // The instruments reach the page only after queued main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowWebView.lastEvaluatedJavascript.startsWith("window.updateCredInstruments("))
    }

    @Test
    fun secureFlagFollowsTheRecordingConfig() {
        open(recordingAllowed = false)
        bridge.addSecureFlag()
        // With recording disallowed, addSecureFlag sets FLAG_SECURE and clearSecureFlag removes
        // it.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        bridge.clearSecureFlag()
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)

        // A fresh screen with recording allowed ignores addSecureFlag and leaves the flag clear.
        open(recordingAllowed = true)
        bridge.addSecureFlag()
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun sms(text: String) {
        // Imitates the SMS retriever broadcast, with the message text in CoreBaseActivity's extra,
        // then idles so the receiver runs.
        activity.sendBroadcast(Intent(CoreBaseActivity.SMS_RETRIEVED_ACTION).putExtra(CoreBaseActivity.EXTRA_SMS_MESSAGE, text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun otpReachesThePageOnlyWhileTheReceiverRunsAndAutoReadIsOn() {
        open(otpAutoRead = true)
        otpBridge.startOTPReceiver()
        sms("482913 is your OTP")
        // The six digits are pulled from the text and put into the page's otpCallback call.
        assertEquals("window.otpCallback(\"482913\")", shadowWebView.lastEvaluatedJavascript)
        otpBridge.stopOTPReceiver()
        sms("111222 is your OTP")
        // After stopOTPReceiver, the second SMS leaves the last evaluated script unchanged.
        assertEquals("window.otpCallback(\"482913\")", shadowWebView.lastEvaluatedJavascript)

        open(otpAutoRead = false)
        otpBridge.startOTPReceiver()
        sms("482913 is your OTP")
        // The reopened screen has a new WebView, so null here means no script ran at all while
        // auto-read was off.
        assertNull(shadowWebView.lastEvaluatedJavascript)
    }

    @Test
    fun webViewVerifyAndFailureFinishAndReachTheCaller() {
        open()
        webView.webViewCallback.onVerify("order_42")
        // onVerify finishes the screen and clears the WebView cache.
        assertTrue(activity.isFinishing && shadowWebView.wasClearCacheCalled())
        open()
        webView.webViewCallback.onFailure(CFErrorResponse("FAILED", "page_load_failed", "offline"), "order_42")
        assertTrue(activity.isFinishing)
        // The same callback serves both screens, so the list holds both reports in order, with the
        // failure's code passed through unchanged.
        assertEquals(listOf("verify order_42", "failure order_42 page_load_failed"), callback.results)
    }
}
