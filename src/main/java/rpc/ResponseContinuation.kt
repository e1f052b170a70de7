package rpc

import android.os.Bundle
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/**
 * Gives the result of the task it follows.
 */
class ResponseContinuation : Continuation<Bundle, Bundle?> {
    /**
     * Reading the result of a failed task throws instead of returning.
     */
    override fun then(task: Task<Bundle>): Bundle? = task.result

    companion object {
        @JvmField
        val INSTANCE = ResponseContinuation()
    }
}
