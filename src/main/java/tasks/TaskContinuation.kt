/*
 * Turns a Task into a result of any type, as one step in a chain.
 */
package tasks

import com.google.android.gms.tasks.Task

interface TaskContinuation {
    fun then(task: Task<*>): Any?
}
