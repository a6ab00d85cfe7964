/*
 * Checks how LordanoFirebaseMessagingService turns a push message's data into a notification's
 * title and body. Each receive builds a new service, delivers one message, reads back everything
 * posted, then cancels it all. Each call therefore sees only its own notifications. The result
 * helper fills in the type and market that every result_declared case shares, so each case names
 * only the keys it varies.
 */
package com.lordano.app

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LordanoFirebaseMessagingServiceTest {
    private val notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!

    /** Hands the service a push message as the push service would, and returns the title and body posted. */
    private fun receive(data: Map<String, String>): List<Pair<String?, String?>> {
        // A new service is created for each message, so no state carries from one case to the
        // next.
        val service = Robolectric.buildService(LordanoFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("lordano@push").setData(data).build())
        return shadowOf(notificationManager).allNotifications.map {
            it.extras.getString(NotificationCompat.EXTRA_TITLE) to it.extras.getString(NotificationCompat.EXTRA_TEXT)
        }.also { notificationManager.cancelAll() }
    }

    /**
     * The extra pairs are added last, so they override the defaults when a key repeats.
     */
    private fun result(vararg pairs: Pair<String, String>) =
        mapOf("type" to "result_declared", "market" to "Kalyan") + pairs

    @Test
    fun resultDeclaredTitleRules() {
        // For the evening session, the title is the session upper-cased and the body joins the
        // open and close results with a dash: "123" and "45" give "123-45".
        assertEquals(listOf("EVENING" to "123-45"),
            receive(result("session" to "evening", "open_result" to "123", "close_result" to "45")))
        // display_title replaces the title and result_str replaces the body.
        assertEquals(listOf("Kalyan Night" to "111-22-333"),
            receive(result("session" to "evening", "display_title" to "Kalyan Night", "result_str" to "111-22-333")))
        // Each of these sessions, including the empty one, takes the market name upper-cased as
        // its title. The session is passed as the assertion message so a failure names the case.
        for (session in listOf("both", "open", "close", "")) {
            assertEquals(session, "KALYAN", receive(result("session" to session, "open_result" to "1")).single().first)
        }
    }

    @Test
    fun resultDeclaredBodyRules() {
        // With one result present, it alone is the body. With neither present, the body is "Result
        // Declared".
        assertEquals("123", receive(result("open_result" to "123")).single().second)
        assertEquals("45", receive(result("close_result" to "45")).single().second)
        assertEquals("Result Declared", receive(result()).single().second)
    }

    @Test
    fun otherTypesPostNothing() {
        // A type other than result_declared posts nothing, even with session and result keys
        // present.
        assertTrue(receive(mapOf("type" to "promo", "session" to "evening", "open_result" to "1")).isEmpty())
    }
}
