/*
 * Stand-in for Flutter's method channel: setMethodCallHandler registers the handler on the
 * messenger under the channel's name, and the handler answers through a Result.
 */
package channels

import engine.BinaryMessenger

class MethodChannel(private val messenger: BinaryMessenger, val name: String) {

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setHandler(name, handler)
    }
}

class MethodCall(val method: String, val arguments: Any? = null) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}
