/*
 * Stand-in for Flutter's fragment host: a fragment with its delegate, which tells whether the
 * engine came from the host.
 */
package embedding

import androidx.fragment.app.Fragment

class FlutterFragment : Fragment() {

    class Delegate {
        var engineFromHost = false
    }

    val delegate = Delegate()
}
