/*
 * Pairs a loader with its optional observer, its held data and an active count.
 */
package loader

class LoaderEntry(
    @JvmField val loader: Loader,
    @JvmField val observer: LoaderObserver?,
    private val data: Any?,
    @JvmField val activeCount: Int,
) {
    fun getData(): Any? = data
}
