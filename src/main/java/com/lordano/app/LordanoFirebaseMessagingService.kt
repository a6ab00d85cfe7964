/*
 * Turns incoming push messages of type result_declared into a local notification, and ignores
 * every other type. The title and body come from the message's data map. Explicit display_title
 * and result_str keys win; otherwise both are built from the session, market and result fields.
 * The pair is then handed to NotificationSender with the application context.
 */
package com.lordano.app

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingService
import java.util.Locale
import com.google.firebase.messaging.RemoteMessage
import notifications.NotificationSender

class LordanoFirebaseMessagingService : FlutterFirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val type = data["type"] ?: ""

        if (type == "result_declared") {
            val market = data["market"] ?: ""
            val session = data["session"] ?: ""
            val openResult = data["open_result"] ?: ""
            val closeResult = data["close_result"] ?: ""

            // A named session is used as the title; the generic sessions fall back to the market
            val title = data["display_title"] ?: run {
                // A session such as "evening" gives the title EVENING, while "both", "open",
                // "close" or an empty session fall back to the market name. Locale.ROOT keeps the
                // uppercasing the same whatever the device language.
                if (session.isNotEmpty() && session != "both" && session != "open" && session != "close") {
                    session.uppercase(Locale.ROOT)
                } else {
                    market.uppercase(Locale.ROOT)
                }
            }

            val body = data["result_str"] ?: run {
                when {
                    // An open of 123 and a close of 45 give the body 123-45. With only one present
                    // that one is used alone, and with neither the fixed text is shown.
                    openResult.isNotEmpty() && closeResult.isNotEmpty() -> openResult + "-" + closeResult
                    openResult.isNotEmpty() -> openResult
                    closeResult.isNotEmpty() -> closeResult
                    else -> "Result Declared"
                }
            }

            NotificationSender.showNotification(
                applicationContext,
                title,
                body,
                null
            )
        }
    }
}
