/*
 * Throws IllegalArgumentException with the given message whenever the condition is false.
 */
package support

class Preconditions {
    companion object {
        @JvmStatic
        fun checkArgument(message: String, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }
    }
}
