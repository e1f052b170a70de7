package channel

import app.plugin.ChannelHandler
import engine.Messenger
import messaging.MethodCallHandler
import messaging.MethodCodec

class MethodChannel(
    @JvmField val messenger: Messenger,
    @JvmField val name: String,
    @JvmField val codec: MethodCodec,
    @JvmField val taskQueue: Any?,
) {
    /**
     * Incoming calls on this channel's name reach the handler through a ChannelHandler whose
     * target is the handler and whose delegate is this channel.
     */
    fun setMethodCallHandler(handler: MethodCallHandler) {
        // The channel goes in as the delegate, so ReplyResult can reach its codec.
        messenger.setMessageHandler(name, ChannelHandler(3, this, handler))
    }
}
