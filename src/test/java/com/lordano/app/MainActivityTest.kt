/*
 * Tests MainActivity's three method channels through the Flutter messenger. The call helper sends
 * a method call and returns a CollectingResult. upiActivity builds the package-manager entry for
 * an app that answers upi links; Launch and the checkout test use it too. Each test seeds the
 * package manager, telephony or permissions first, then launches the activity and asserts on the
 * answers and on the notifications posted.
 */
package com.lordano.app

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.telephony.TelephonyManager
import android.util.Base64
import androidx.core.app.NotificationCompat
import channels.MethodCall
import channels.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Collects what a handler answers, as the Dart side would receive it. */
class CollectingResult : MethodChannel.Result {
    /**
     * Each field is overwritten on every answer, so only the last one is kept. The error message
     * and details are dropped.
     */
    var value: Any? = null
    var errorCode: String? = null
    var notImplemented = false
    override fun success(result: Any?) { value = result }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { this.errorCode = errorCode }
    override fun notImplemented() { notImplemented = true }
}

/**
 * The result is returned after send, and the tests read it at once.
 */
fun MainActivity.call(channel: String, method: String, arguments: Any? = null): CollectingResult =
    CollectingResult().also { flutterEngine.dartExecutor.binaryMessenger.send(channel, MethodCall(method, arguments), it) }

/** An app's activity that answers upi:// links, as the package manager resolves it. */
fun upiActivity(pkg: String, label: String) = ResolveInfo().apply {
    nonLocalizedLabel = label
    activityInfo = ActivityInfo().apply {
        packageName = pkg
        name = "$pkg.Pay"
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Installs a package with no upi intent entry. The enabled flag lets a test add an installed
     * but disabled app.
     */
    private fun install(pkg: String, label: String, enabled: Boolean = true) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
                this.enabled = enabled
            }
        })
    }

    @Test
    fun launchSetsTheThreeChannelsAndUnknownMethodsAreNotImplemented() {
        val activity = launch()
        assertEquals(
            setOf("com.lordano.app/sim_number", "com.lordano.app/upi", "com.lordano.app/custom_notification"),
            activity.flutterEngine.dartExecutor.binaryMessenger.channelNames
        )
        // getSimNumber belongs to sim_number, so sending it on the upi channel must answer not
        // implemented.
        assertTrue(activity.call("com.lordano.app/upi", "getSimNumber").notImplemented)
    }

    @Test
    fun upiAppsAreDeduplicatedFilteredAndRanked() {
        val upi = Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"))
        val pm = shadowOf(app.packageManager)
        // Two entries for net.one97.paytm, one for the app's own package, and three installed
        // packages, one of them disabled.
        pm.addResolveInfoForIntent(upi, upiActivity("com.example.bank", "Bank"))
        pm.addResolveInfoForIntent(upi, upiActivity("net.one97.paytm", "Paytm"))
        pm.addResolveInfoForIntent(upi, upiActivity("net.one97.paytm", "Paytm again"))
        pm.addResolveInfoForIntent(upi, upiActivity(app.packageName, "Own"))
        install("com.whatsapp", "WhatsApp")
        install("com.phonepe.app", "PhonePe")
        install("com.google.android.apps.nbu.paisa.user", "GPay", enabled = false)

        @Suppress("UNCHECKED_CAST")
        val apps = launch().call("com.lordano.app/upi", "getUpiApps").value as List<Map<String, String?>>

        // The expected list has no duplicate Paytm, keeps its first label, and leaves out the
        // app's own package and the disabled GPay. It includes WhatsApp, which has no upi entry,
        // and puts PhonePe ahead of Paytm.
        assertEquals(listOf("com.phonepe.app", "net.one97.paytm", "com.example.bank", "com.whatsapp"), apps.map { it["packageName"] })
        assertEquals(listOf("PhonePe", "Paytm", "Bank", "WhatsApp"), apps.map { it["appName"] })
        // The icon is base64 without line breaks. Bytes 1 to 3 of a PNG file read "PNG", so this
        // checks the decoded image is a PNG.
        val png = Base64.decode(apps[0]["icon"], Base64.NO_WRAP)
        assertEquals("PNG", String(png, 1, 3))
    }

    @Test
    fun simNumberIsReadWithPermissionAndAnErrorWithout() {
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setLine1Number("+919876543210")
        val activity = launch()
        // The number is set but no permission is granted, so the read must fail with
        // PERMISSION_DENIED.
        assertEquals("PERMISSION_DENIED", activity.call("com.lordano.app/sim_number", "getSimNumber").errorCode)

        // Granting the permissions after launch is enough, because the handler checks them on
        // every call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE)
        assertEquals("+919876543210", activity.call("com.lordano.app/sim_number", "getSimNumber").value)
    }

    @Test
    fun customNotificationPostsTheTitleAndBody() {
        val result = launch().call("com.lordano.app/custom_notification", "showNotification",
            mapOf("title" to "Hello", "body" to "World"))
        // The handler answers true, and exactly one notification is posted with the given title
        // and body.
        assertEquals(true, result.value)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Hello", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("World", posted.extras.getString(NotificationCompat.EXTRA_TEXT))
    }
}
