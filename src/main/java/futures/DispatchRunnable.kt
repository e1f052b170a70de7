/*
 * A Runnable that, when run, hands its stored value to a CallbackHolder's dispatch.
 */
package futures

import callbacks.CallbackHolder

class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val value: Any?) : Runnable {
    override fun run() {
        (target as CallbackHolder).dispatch(value)
    }
}
