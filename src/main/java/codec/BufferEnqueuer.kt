package codec

import android.media.MediaCodec
import android.os.HandlerThread

/**
 * Owns the queueing thread: started on configure, stopped on release.
 */
class BufferEnqueuer(@JvmField val codec: MediaCodec, @JvmField val thread: HandlerThread) {
    /**
     * A HandlerThread can start only once; a second start throws.
     */
    fun start() {
        thread.start()
    }

    fun shutdown() {
        thread.quit()
    }
}
