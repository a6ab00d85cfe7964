/*
 * Runs a submitted Runnable during the next draw of the activity's window, then unregisters
 * itself. awaitingDraw records whether the draw listener is installed. execute stores the work,
 * then either forces a redraw or, with no listener installed, posts a TaskRunnable on the next
 * animation frame. onDraw runs and clears the pending work. Removal is posted to run() because a
 * draw listener cannot be removed inside its own onDraw callback.
 */
package app.belverix

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.A_2
import runnables.TaskRunnable

class DrawDeferredExecutor(@JvmField val activity: A_2) : DeferredExecutor, ViewTreeObserver.OnDrawListener, Runnable {

    @JvmField
    var pendingRunnable: Runnable? = null
    @JvmField
    var awaitingDraw = false
    @JvmField
    val deadline: Long = SystemClock.uptimeMillis() + 10000

    fun addDrawListenerOnce(view: View) {
        // Guards against registering the same listener twice.
        if (awaitingDraw) return
        awaitingDraw = true
        view.viewTreeObserver.addOnDrawListener(this)
    }

    override fun execute(runnable: Runnable) {
        pendingRunnable = runnable
        val decorView = activity.window.decorView
        if (awaitingDraw) {
            // invalidate is only allowed on the main thread; other threads use postInvalidate.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
            } else {
                decorView.postInvalidate()
            }
        } else {
            val timeoutRunnable = TaskRunnable(this, 24)
            decorView.postOnAnimation(timeoutRunnable)
        }
    }

    // The listener is removed once the pending work ran and the reporter is done, or after the deadline
    override fun onDraw() {
        val current = pendingRunnable
        if (current != null) {
            current.run()
            pendingRunnable = null
            val allDrawn = activity.fullyDrawnReporter
            // Reads the reporter's reported flag under its lock. Until it is set, the listener
            // stays installed for later work.
            val isAllDrawn = synchronized(allDrawn.lock) {
                allDrawn.reported
            }
            if (isAllDrawn) {
                awaitingDraw = false
                activity.window.decorView.post(this)
            }
        } else if (SystemClock.uptimeMillis() > deadline) {
            awaitingDraw = false
            activity.window.decorView.post(this)
        }
    }

    override fun run() {
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
