/*
 * Accepts a raw reply buffer; ReplyResult passes null for a call that is not implemented.
 */
package reply

import java.nio.ByteBuffer

fun interface BinaryReply {
    fun reply(reply: ByteBuffer?)
}
