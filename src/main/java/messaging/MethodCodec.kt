/*
 * Turns raw messages into method calls, and encodes success and error replies as byte buffers.
 */
package messaging

import java.nio.ByteBuffer

interface MethodCodec {
    fun decodeMethodCall(message: ByteBuffer): MethodCall

    fun encodeSuccessEnvelope(result: Any?): ByteBuffer

    fun encodeErrorEnvelope(message: String?, details: Any?): ByteBuffer
}
