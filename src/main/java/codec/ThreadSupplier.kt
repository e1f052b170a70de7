package codec

import android.os.HandlerThread

/**
 * Which 0 gives callback threads, 1 queueing threads.
 */
class ThreadSupplier(@JvmField val tag: Int, @JvmField val which: Int) {
    /**
     * For example, tag 2 with which 0 gives "CodecCallback:2"; any nonzero which gives a queueing
     * thread. The thread is not started here.
     */
    fun get(): HandlerThread = HandlerThread((if (which == 0) "CodecCallback:" else "CodecQueueing:") + tag)
}
