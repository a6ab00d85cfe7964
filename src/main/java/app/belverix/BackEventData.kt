/*
 * Copies the five fields of a NavigationEvent at construction and converts them to a platform
 * BackEvent. On API 36 and up all five fields, frame time included, go to BackEventFactoryV36.
 * Below that the frame time is dropped and the four-argument factory is used. prepare() is called
 * before creating the event on both paths.
 */
package app.belverix

import android.os.Build
import android.window.BackEvent
import compat.BackEventFactory
import navigation.NavigationEvent
import platform.BackEventFactoryV36

class BackEventData(navigationEvent: NavigationEvent) {
    @JvmField
    val touchX: Float = navigationEvent.touchX
    @JvmField
    val touchY: Float = navigationEvent.touchY
    @JvmField
    val progress: Float = navigationEvent.progress
    @JvmField
    val swipeEdge: Int = navigationEvent.swipeEdge
    @JvmField
    val frameTimeMillis: Long = navigationEvent.frameTimeMillis

    fun toPlatform(): BackEvent {
        if (Build.VERSION.SDK_INT >= 36) {
            BackEventFactory.prepare()
            return BackEventFactoryV36.create(touchX, touchY, progress, swipeEdge, frameTimeMillis)
        }
        val x = touchX
        val y = touchY
        BackEventFactory.prepare()
        return BackEventFactory.create(swipeEdge, x, y, progress)
    }

    override fun toString(): String {
        // The text names BackEventCompat rather than this class, so log output uses that label.
        return "BackEventCompat(touchX=" + touchX + ", touchY=" + touchY + ", progress=" + progress + ", swipeEdge=" + swipeEdge + ", frameTimeMillis=" + frameTimeMillis + ")"
    }
}
