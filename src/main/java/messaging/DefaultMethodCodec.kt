package messaging

import java.nio.ByteBuffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * A call is {"method": ..., "args": ...}; a success envelope is [result] and an error envelope
 * [code, message, details], all as UTF-8 JSON.
 */
class DefaultMethodCodec : MethodCodec {
    override fun decodeMethodCall(message: ByteBuffer): MethodCall {
        // Reads all remaining bytes, which moves the buffer's position to its limit.
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        val json = JSONObject(String(bytes, Charsets.UTF_8))
        // A missing "method" throws JSONException; missing "args" gives null.
        return MethodCall(json.getString("method"), json.opt("args"))
    }

    /**
     * For example, "title@fr" encodes as ["title@fr"].
     */
    override fun encodeSuccessEnvelope(result: Any?): ByteBuffer = encode(JSONArray().put(JSONObject.wrap(result)))

    override fun encodeErrorEnvelope(message: String?, details: Any?): ByteBuffer =
        encode(JSONArray().put("error").put(JSONObject.wrap(message)).put(JSONObject.wrap(details)))

    private fun encode(json: JSONArray): ByteBuffer = ByteBuffer.wrap(json.toString().toByteArray(Charsets.UTF_8))

    companion object {
        @JvmField
        val INSTANCE = DefaultMethodCodec()
    }
}
