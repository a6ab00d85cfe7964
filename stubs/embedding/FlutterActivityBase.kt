/*
 * Stand-in for Flutter's activity host (the Flutter embedding is a host program that no registry
 * serves here). On create it makes an engine and hands it to configureFlutterEngine, as Flutter
 * does; no Dart VM runs.
 */
package embedding

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import engine.FlutterEngine

open class FlutterActivityBase : FragmentActivity() {

    var flutterFragment: FlutterFragment? = null

    lateinit var flutterEngine: FlutterEngine
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine(this)
        configureFlutterEngine(flutterEngine)
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}
