package rpc

import com.google.android.gms.tasks.Task
import tasks.TaskContinuation

/**
 * Gives the result of the task it follows.
 */
class ResponseContinuation : TaskContinuation {
    override fun then(task: Task<*>): Any? = task.d()

    companion object {
        @JvmField
        val INSTANCE = ResponseContinuation()
    }
}
