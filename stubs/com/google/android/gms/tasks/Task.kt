// Stand-in for Google Play services' Task, under the obfuscated member names the code calls:
// f() whether it succeeded, d() its result, l(executor, continuation) a continuation.
package com.google.android.gms.tasks

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import tasks.TaskContinuation

class Task<T>(@JvmField val future: CompletableFuture<T>) {
    fun f(): Boolean = future.isDone && !future.isCompletedExceptionally

    fun d(): T? = future.getNow(null)

    /**
     * A new task holding what the continuation returns for this task, run on the executor once
     * this task completes.
     */
    fun l(executor: Executor, continuation: TaskContinuation): Task<Any?> =
        Task(future.handleAsync({ _, _ -> continuation.then(this) }, executor))
}
