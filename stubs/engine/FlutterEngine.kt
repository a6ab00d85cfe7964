/*
 * Stand-in for Flutter's engine: a dart executor whose binary messenger routes a method call sent
 * to a channel name to the handler set on that channel, as the Dart side's calls would arrive.
 * No codec, no Dart VM.
 */
package engine

import android.content.Context
import channels.MethodCall
import channels.MethodChannel

class FlutterEngine(val context: Context) {
    val dartExecutor = DartExecutor()
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    val channelNames: Set<String> get() = handlers.keys

    fun setHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Sends a call to a channel as the Dart side does; a channel with no handler is not implemented. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}
