package loader

class LoaderStore {
    @JvmField
    val loaders = Loaders()

    /**
     * The loader entries by id, keys and values at the same index.
     */
    class Loaders {
        @JvmField
        var keys = IntArray(0)
        @JvmField
        var values = arrayOf<LoaderEntry>()

        val size get() = keys.size
    }

    companion object {
        @JvmField
        val FACTORY = { _: Class<*> -> LoaderStore() }
    }
}
