/*
 * Wraps a MediaCodec with two handler threads: one for callbacks and one owned by the
 * BufferEnqueuer. configure must run first. It starts the callback thread, configures the codec,
 * starts the enqueuer and then starts the codec, in that order. release stops both threads before
 * it releases the codec.
 */
package core

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.HandlerThread
import android.view.Surface
import codec.BufferEnqueuer
import shared.SharedHolder

class AsyncCodecAdapter(
    @JvmField val codec: MediaCodec,
    @JvmField val callbackThread: HandlerThread,
    @JvmField val enqueuer: BufferEnqueuer,
    @JvmField val sessionHolder: SharedHolder?,
) {
    fun release() {
        enqueuer.shutdown()
        callbackThread.quit()
        codec.release()
    }

    companion object {
        @JvmStatic
        fun configure(adapter: AsyncCodecAdapter, format: MediaFormat?, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
            adapter.callbackThread.start()
            adapter.codec.configure(format, surface, crypto, flags)
            adapter.enqueuer.start()
            adapter.codec.start()
        }
    }
}
