/*
 * Exposes the device's SDK level, read once when the class is initialised.
 */
package media

import android.os.Build

class Util {
    companion object {
        @JvmField
        val SDK_INT: Int = Build.VERSION.SDK_INT
    }
}
