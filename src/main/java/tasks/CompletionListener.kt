/*
 * Declares a callback that receives a Task once it has completed.
 */
package tasks

import com.google.android.gms.tasks.Task

interface CompletionListener {
    fun onComplete(task: Task<*>)
}
