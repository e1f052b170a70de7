/*
 * A ViewModel that keeps loader entries in two parallel arrays. FACTORY creates a fresh store
 * whenever a ViewModelProvider asks for one, and the provider keeps one instance per
 * ViewModelStore.
 */
package loader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LoaderStore : ViewModel() {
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

        // Counts only the keys, so keys and values must always be kept the same length.
        val size get() = keys.size
    }

    companion object {
        @JvmField
        val FACTORY = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LoaderStore() as T
        }
    }
}
