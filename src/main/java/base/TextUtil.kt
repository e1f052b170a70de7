/*
 * Joins strings end to end with no separator; a null part becomes the text null.
 */
package base

class TextUtil {
    companion object {
        @JvmStatic
        fun concat(vararg parts: String?): String = parts.joinToString("")
    }
}
