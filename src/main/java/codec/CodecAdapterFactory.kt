/*
 * Declares how a codec configuration becomes an asynchronous codec adapter, a step that may fail
 * with IOException.
 */
package codec

import config.CodecConfiguration
import core.AsyncCodecAdapter
import java.io.IOException

interface CodecAdapterFactory {
    @Throws(IOException::class)
    fun createAdapter(configuration: CodecConfiguration): AsyncCodecAdapter
}
