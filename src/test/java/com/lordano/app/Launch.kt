/*
 * Runs each screen of the app once under Robolectric and prints what it did, for reading rather
 * than asserting. mainActivity sets up a device with one UPI app, a SIM number and the
 * phone-number permission. It then sends each channel's method through the Flutter messenger,
 * using the call helper from MainActivityTest. pushService hands LordanoFirebaseMessagingService a
 * result message and prints the notifications it posted. checkout stores a session, opens the
 * checkout screen, presses back and accepts the cancel dialog.
 */
package com.lordano.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cashfree.pg.core.R
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.CFTheme
import com.cashfree.pg.core.api.persistence.CFPersistence
import com.cashfree.pg.core.api.ui.CashfreeWebCheckoutActivity
import com.cashfree.pg.core.api.ui.CFWebView
import com.cashfree.pg.core.api.utils.CFCallbackUtil
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Start commands (README): each launches a screen under Robolectric and prints what it did. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * notImplemented is checked first, then an error code, and only then the answered value. For
     * example, a denied SIM read prints "error PERMISSION_DENIED".
     */
    private fun show(what: String, result: CollectingResult) = println(
        "$what -> " + when {
            result.notImplemented -> "not implemented"
            result.errorCode != null -> "error ${result.errorCode}"
            else -> "${result.value}"
        }
    )

    /**
     * Prints every notification posted so far in this test through the title and text extras that
     * NotificationCompat fills.
     */
    private fun printNotifications() =
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.forEach {
            println("posted notification: ${it.extras.getString("android.title")} / ${it.extras.getString("android.text")}")
        }

    @Test
    fun mainActivity() {
        // A device with one UPI app and a SIM number, the phone permission granted by the user.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")),
            upiActivity("in.org.npci.upiapp", "BHIM"))
        // The number is set before the activity starts, so getSimNumber can read it.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setLine1Number("+919876543210")
        // Only READ_PHONE_NUMBERS is granted. The handler accepts either of its two phone
        // permissions, so this alone lets the read succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lists the channel names MainActivity registered on the messenger while it started.
        println("MainActivity started; channels: ${activity.flutterEngine.dartExecutor.binaryMessenger.channelNames}")
        show("sim_number getSimNumber", activity.call("com.lordano.app/sim_number", "getSimNumber"))
        val upi = activity.call("com.lordano.app/upi", "getUpiApps")
        @Suppress("UNCHECKED_CAST")
        (upi.value as List<Map<String, String?>>).forEach {
            // Prints the icon's length in base64 characters, not the image itself.
            println("upi getUpiApps -> ${it["appName"]} (${it["packageName"]}), icon ${it["icon"]?.length} base64 chars")
        }
        show("custom_notification showNotification", activity.call("com.lordano.app/custom_notification",
            "showNotification", mapOf("title" to "Hello", "body" to "From the launcher")))
        printNotifications()
    }

    @Test
    fun pushService() {
        val service = Robolectric.buildService(LordanoFirebaseMessagingService::class.java).create().get()
        val data = mapOf("type" to "result_declared", "market" to "Kalyan", "session" to "evening",
            "open_result" to "123", "close_result" to "45")
        println("push message handed to the service: $data")
        // With this data, LordanoFirebaseMessagingServiceTest expects the title "EVENING" and the
        // body "123-45".
        service.onMessageReceived(RemoteMessage.Builder("lordano@push").setData(data).build())
        printNotifications()
    }

    @Test
    fun checkout() {
        // Prints what the screen reports to the payment's caller instead of recording it.
        CFCallbackUtil.setCheckoutCallback(object : CFCallbackUtil.CheckoutCallback {
            override fun onPaymentVerify(orderID: String) = println("payment verify: $orderID")
            override fun onPaymentFailure(cfErrorResponse: CFErrorResponse, orderID: String) =
                println("payment failure: $orderID ${cfErrorResponse.code}")
        })
        // What the payment start stores before it opens the screen.
        CFPersistence.getInstance().setSession("order_launch", "session_launch", CFSession.Environment.SANDBOX,
            CFTheme("#6A1B9A", "#FF5722"), ConfigResponse(false, true, false))

        // The session above must already be stored, because the screen reads it as it starts.
        val activity = Robolectric.buildActivity(CashfreeWebCheckoutActivity::class.java).setup().get()
        val web = shadowOf(activity.findViewById<CFWebView>(R.id.cf_web_checkout_web_view))
        println("CashfreeWebCheckoutActivity started; page:\n${web.lastLoadDataWithBaseURL.data}")
        // Prints only the bridge names actually registered on the WebView.
        println("bridges: " + listOf("Android", "AndroidOTPInterface", "AndroidNFCInterface")
            .filter { web.getJavascriptInterface(it) != null })

        // A fresh page has no history, so back shows the cancel dialog rather than going back.
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        println("back pressed: dialog \"${dialog.findViewById<TextView>(android.R.id.message)?.text}\" shown; pressing Yes")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the click, so the finishing flag and the callback's failure line
        // are printed afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        println("screen finishing: ${activity.isFinishing}")
    }
}
