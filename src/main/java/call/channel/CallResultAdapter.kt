package call.channel

import android.util.Log
import callbacks.CallbackResult

/**
 * The result of a call placed for handleCallIntent: no Dart call waits for it, so the outcome is
 * only logged.
 */
class CallResultAdapter(val channel: CallChannel) : CallbackResult {
    override fun success(result: Any?) {
        Log.d("CallChannel", "Call placed from call intent")
    }

    override fun error(code: String?, message: String?, details: Any?) {
        Log.e("CallChannel", "Call intent failed: $code $message")
    }
}
