package callbacks

import app.plugin.ChannelHandler
import channel.ReplyDispatcher
import messaging.MethodCall
import messaging.MethodCallHandler
import org.json.JSONException
import org.json.JSONObject
import systemchannels.LocalizationMessageHandler
import systemchannels.ReplyResult

/**
 * Kind 2 answers the localization channel for the kind-2 ChannelHandler in target; the other
 * kinds hand what they are given to the ReplyDispatcher in target.
 */
class CallbackHolder(@JvmField val kind: Int, @JvmField val target: Any?) : MethodCallHandler {
    /**
     * The target must be a ChannelHandler, or this cast throws ClassCastException.
     */
    override fun onMethodCall(call: MethodCall, result: ReplyResult) {
        val handler = (target as ChannelHandler).delegate as LocalizationMessageHandler?
        if (handler == null || call.method != "Localization.getStringResource") {
            result.notImplemented()
            return
        }
        // The arguments must be a JSONObject; absent args throw instead of replying.
        val arguments = call.arguments as JSONObject
        try {
            // A missing locale is passed on as null.
            val locale = if (arguments.has("locale")) arguments.getString("locale") else null
            result.success(handler.getStringResource(arguments.getString("key"), locale))
        } catch (e: JSONException) {
            // Only JSON errors become error replies here; a handler exception is not caught.
            result.error(e.message, null)
        }
    }

    /**
     * For this path the target must be a ReplyDispatcher.
     */
    fun dispatch(value: Any?) {
        (target as ReplyDispatcher).dispatch(value)
    }
}
