/*
 * Answers method calls for one channel, picked by the index given at construction, by matching the
 * index and the method name together. A known method sent on the wrong channel falls through to
 * notImplemented, just as an unknown one does. getSimNumber checks permissions before it touches
 * the telephony service and reports each failure as an error code, not an exception.
 * showNotification passes its arguments to NotificationSender and answers true straight away.
 */
package app.channel.handlers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import channels.MethodCall
import channels.MethodChannel
import com.lordano.app.MainActivity
import notifications.NotificationSender

/**
 * Serves one of MainActivity's method channels, chosen by index: 0 sim_number, 1 upi and
 * 2 custom_notification. A method the channel does not know answers not implemented.
 */
class MainActivityMethodCallHandler(
    private val activity: MainActivity,
    private val index: Int
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Both conditions must hold. For example, index 1 with getSimNumber matches no branch and
        // answers not implemented, which MainActivityTest checks.
        when {
            index == 0 && call.method == "getSimNumber" -> simNumber(result)
            index == 1 && call.method == "getUpiApps" -> result.success(activity.getUpiApps())
            index == 2 && call.method == "showNotification" -> {
                // A missing or non-string title or body becomes an empty string. The null tap
                // intent makes NotificationSender open MainActivity when the notification is
                // tapped.
                NotificationSender.showNotification(
                    activity,
                    call.argument<String>("title") ?: "",
                    call.argument<String>("body") ?: "",
                    null
                )
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    private fun simNumber(result: MethodChannel.Result) {
        // One of the two permissions is enough. Launch grants only READ_PHONE_NUMBERS and still
        // reads the number.
        val granted = listOf(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE)
            .any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            result.error("PERMISSION_DENIED", "The phone number permission is not granted", null)
            return
        }
        // Reading line1Number can still throw SecurityException after the check. It is answered as
        // PERMISSION_DENIED with the exception's message.
        try {
            val telephony = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            @Suppress("DEPRECATION")
            val number = telephony.line1Number
            // A null or empty number, such as no number stored on the SIM, is reported as
            // UNAVAILABLE rather than returned as an empty success.
            if (number.isNullOrEmpty()) {
                result.error("UNAVAILABLE", "The phone number can't be read", null)
            } else {
                result.success(number)
            }
        } catch (e: SecurityException) {
            result.error("PERMISSION_DENIED", e.message, null)
        }
    }
}
