package messaging

interface MessageReply {
    fun reply(o: Any?)
}
