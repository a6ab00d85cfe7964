/*
 * Packs five deferred actions for an activity into one Producer, chosen by id. Id 0 reports fully
 * drawn and 1 delegates to ActivitySupport.create. Id 2 registers a new NavigationEventInput with
 * the activity's navigation dispatcher and returns it. Id 3 builds a T_2 from the application, the
 * activity and the intent extras, and any other id builds a BackDispatcher.
 */
package app.belverix

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.A_2
import androidx.lifecycle.T_2
import core.UnitValue
import functions.Producer
import jobs.PostedJob
import navigation.NavigationEventInput
import observers.ObserverAdapter

class ActivityTask(
    @JvmField val activity: A_2, @JvmField val id: Int
) : Producer {
    override fun invoke(): Any {
        when (id) {
            0 -> {
                activity.reportFullyDrawn()
                // Returns UnitValue so this branch still gives the Producer a non-null result.
                return UnitValue.INSTANCE
            }
            1 -> {
                return ActivitySupport.create(activity)
            }
            2 -> {
                val callback = NavigationEventInput()
                activity.navigationEventDispatcher.addInput(callback)
                return callback
            }

            3 -> {
                return T_2(
                    activity.application, activity, activity.intent?.extras
                )
            }

            else -> {
                // On API 33 and up the dispatcher is also attached to the activity's lifecycle,
                // posted to the main looper when called from another thread. Below 33 it is
                // returned unattached.
                val backDispatcher = BackDispatcher(ActivityRunnable(activity, 0))
                if (Build.VERSION.SDK_INT >= 33) {
                    // Lifecycle observers must be added on the main thread
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler(Looper.getMainLooper()).post(
                            PostedJob(
                                22, activity, backDispatcher
                            )
                        )
                    } else {
                        activity.lifecycle.a(
                            ObserverAdapter(1, backDispatcher, activity)
                        )
                    }
                }
                return backDispatcher
            }
        }
    }
}
