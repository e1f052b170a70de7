/*
 * Receives either the successful result of a future or the throwable it failed with.
 */
package futures

interface FutureCallback {
    fun onSuccess(result: Any?)

    fun onFailure(t: Throwable)
}
