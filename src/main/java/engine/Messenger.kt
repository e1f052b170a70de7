package engine

import messaging.BinaryMessageHandler

/**
 * The Flutter engine's messenger, handed in by the engine.
 */
interface Messenger {
    /**
     * Registers the handler for messages sent on the named channel.
     */
    fun setMessageHandler(channel: String, handler: BinaryMessageHandler)
}
