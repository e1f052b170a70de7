package futures

interface FutureCallback {
    fun onSuccess(o: Any?)

    fun onFailure(t: Throwable)
}
