package rpc

import java.util.concurrent.Executor

/**
 * Runs each task on the calling thread.
 */
class DirectExecutor : Executor {
    /**
     * An exception from the task reaches whoever called execute.
     */
    override fun execute(command: Runnable) {
        command.run()
    }

    companion object {
        @JvmField
        val INSTANCE = DirectExecutor()
    }
}
