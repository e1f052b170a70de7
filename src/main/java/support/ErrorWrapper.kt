/*
 * Flattens a throwable into a three-item list: its message, its simple class name and its stack
 * trace text.
 */
package support

import android.util.Log

class ErrorWrapper {
    companion object {
        @JvmStatic
        fun wrap(error: Throwable): ArrayList<Any?> =
            arrayListOf(error.message, error.javaClass.simpleName, Log.getStackTraceString(error))
    }
}
