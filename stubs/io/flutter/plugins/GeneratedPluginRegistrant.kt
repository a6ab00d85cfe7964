/*
 * Stand-in for the plugin registrant that Flutter's tool generates: this build holds no Flutter
 * plugins, so there is nothing to register on the engine.
 */
package io.flutter.plugins

import engine.FlutterEngine

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
    }
}
