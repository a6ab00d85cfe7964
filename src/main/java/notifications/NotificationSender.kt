/*
 * Builds and posts one high-priority notification per call on a single app channel. On Android O
 * and later it registers that channel first. Each call takes the next id from a shared counter,
 * and uses it both as the notification id and as the PendingIntent request code. Concurrent
 * callers therefore never share an id.
 */
package notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lordano.app.MainActivity
import com.lordano.app.R
import java.util.concurrent.atomic.AtomicInteger

/** Posts the app's notifications on its own channel; a tap opens the given intent, or MainActivity. */
object NotificationSender {
    private const val CHANNEL_ID = "lordano_notifications"
    /**
     * The counter starts at 1 and is shared by all callers. Each notification gets its own id, so
     * a new one never replaces an earlier one still shown.
     */
    private val nextId = AtomicInteger(1)

    @JvmStatic
    fun showNotification(context: Context, title: String, body: String, tapIntent: Intent?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created on every call. On Android, creating an existing channel again
        // with its original values does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        // The Elvis operator binds looser than the member call, so only the default MainActivity
        // intent gets NEW_TASK and CLEAR_TOP. A supplied tapIntent is used exactly as passed.
        val intent = tapIntent ?: Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val id = nextId.getAndIncrement()
        // The request code is the unique id, so each notification keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT does not overwrite the intent of an earlier notification.
        val pendingIntent = PendingIntent.getActivity(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // BigTextStyle shows the whole body when the notification is expanded. setAutoCancel
        // removes the notification once it is tapped.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(id, notification)
    }
}
