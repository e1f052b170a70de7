package systemchannels

import app.plugin.ChannelHandler
import channel.MethodChannel
import reply.BinaryReply

/**
 * The result a method-call handler answers through, encoded with the codec of the channel in the
 * handler's delegate.
 */
class ReplyResult(@JvmField val kind: Int, @JvmField val handler: ChannelHandler, @JvmField val reply: BinaryReply) {
    /**
     * Read on each reply, so the handler's delegate must hold a MethodChannel by then.
     */
    private val codec get() = (handler.delegate as MethodChannel).codec

    fun success(result: Any?) {
        reply.reply(codec.encodeSuccessEnvelope(result))
    }

    fun error(message: String?, details: Any?) {
        reply.reply(codec.encodeErrorEnvelope(message, details))
    }

    fun notImplemented() {
        // An empty reply is how a call is marked as not implemented.
        reply.reply(null)
    }
}
