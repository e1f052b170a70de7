/*
 * Receives one raw message and answers it through the given reply.
 */
package messaging

import java.nio.ByteBuffer
import reply.BinaryReply

interface BinaryMessageHandler {
    fun onMessage(message: ByteBuffer, reply: BinaryReply)
}
