package channel

import java.util.Collections

/**
 * Keeps each dispatched value, in order, for the channel's reader.
 */
class ReplyDispatcher(@JvmField val kind: Int) {
    /**
     * Synchronized so appends work from any thread; iterating still needs the list's lock.
     */
    @JvmField
    val values: MutableList<Any?> = Collections.synchronizedList(ArrayList())

    fun dispatch(value: Any?) {
        values.add(value)
    }
}
