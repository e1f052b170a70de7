/*
 * Turns a rectangle into a Size of its width and height.
 */
package geometry

import android.graphics.Rect
import android.util.Size

class RectUtils {
    companion object {
        @JvmStatic
        fun toSize(rect: Rect): Size = Size(rect.width(), rect.height())
    }
}
