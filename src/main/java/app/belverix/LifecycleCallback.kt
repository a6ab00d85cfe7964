/*
 * Acts as one lifecycle observer class whose behaviour is chosen by id. Id 0 cancels pending input
 * events on the activity's decor view at ON_STOP, and 1 forwards every event to ActivitySupport.
 * Any other id keeps a StateRegistry's started flag in step with ON_START and ON_STOP. receiver
 * must have the type its id expects, or the cast throws ClassCastException.
 */
package app.belverix

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.fragment.app.A_2
import androidx.lifecycle.m_2
import androidx.lifecycle.t_2
import registry.StateRegistry

class LifecycleCallback(
    @JvmField val receiver: Any, @JvmField val id: Int
) : androidx.lifecycle.r {
    override fun c(source: t_2, event: m_2) {
        when (id) {
            0 -> {
                val activity: Activity = receiver as A_2
                if (event == m_2.ON_STOP) {
                    val window: Window? = activity.window
                    if (window != null) {
                        // peekDecorView returns null when no decor view exists yet, so stopping
                        // never forces one to be created.
                        val decorView: View? = window.peekDecorView()
                        if (decorView != null) {
                            decorView.cancelPendingInputEvents()
                        }
                    }
                }
            }
            1 -> {
                ActivitySupport.onLifecycleEvent(receiver as A_2, source, event)
            }
            else -> {
                val registry = receiver as StateRegistry
                if (event == m_2.ON_START) {
                    // Events other than ON_START and ON_STOP leave the flag unchanged.
                    registry.started = true
                } else if (event == m_2.ON_STOP) {
                    registry.started = false
                }
            }
        }
    }
}
