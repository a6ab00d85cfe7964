/*
 * Stand-in for the plugin registrant that Flutter's tool generates: this build holds no Flutter
 * plugins, so there is nothing to register on the engine.
 */
package android.support.v4.media.session

import engine.FlutterEngine

object a_2 {
    @JvmStatic
    fun S(flutterEngine: FlutterEngine) {
    }
}
