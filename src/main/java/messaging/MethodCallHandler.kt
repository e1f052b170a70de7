/*
 * Handles a decoded method call and answers it through a ReplyResult.
 */
package messaging

import systemchannels.ReplyResult

interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: ReplyResult)
}
