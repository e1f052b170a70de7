package rpc

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * Sends requests to Google Play services through the Messenger that the client's creator hands
 * in; the answer comes back to a reply Messenger on the main Looper.
 */
class RpcClient(@JvmField val service: Messenger) {
    fun send(request: Bundle?): Task<Bundle> {
        val answer = TaskCompletionSource<Bundle>()
        val message = Message.obtain()
        message.data = request
        // The reply completes the task with its data; trySetResult ignores any later replies.
        message.replyTo = Messenger(Handler(Looper.getMainLooper()) { answer.trySetResult(it.data) })
        try {
            service.send(message)
        } catch (e: RemoteException) {
            // A failed send fails the task instead of throwing to the caller.
            answer.setException(e)
        }
        return answer.task
    }
}
