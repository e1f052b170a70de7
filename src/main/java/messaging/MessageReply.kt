/*
 * A callback that accepts one reply value of any type.
 */
package messaging

interface MessageReply {
    fun reply(reply: Any?)
}
