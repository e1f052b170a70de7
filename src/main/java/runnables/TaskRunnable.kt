/*
 * A Runnable whose kind picks its work. Kind 7 hands updateLastUsedTime, for the handler's target
 * context, to the Executor held in the handler's delegate. Every other kind dispatches the stored
 * status through a CallbackHolder.
 */
package runnables

import android.content.Context
import app.plugin.ChannelHandler
import callbacks.CallbackHolder
import java.util.concurrent.Executor

class TaskRunnable : Runnable {
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?
    @JvmField
    var status = 0

    constructor(kind: Int, handler: ChannelHandler) {
        this.kind = kind
        target = handler
    }

    /**
     * Always sets kind 1, so run takes the dispatch branch and passes status on.
     */
    constructor(callback: CallbackHolder, status: Int) {
        kind = 1
        target = callback
        this.status = status
    }

    override fun run() {
        when (kind) {
            // Records the app set ID's last use on the handler's own executor.
            7 -> {
                val handler = target as ChannelHandler
                (handler.delegate as Executor).execute { ChannelHandler.updateLastUsedTime(handler.target as Context) }
            }

            else -> (target as CallbackHolder).dispatch(status)
        }
    }
}
