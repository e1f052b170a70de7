/*
 * A stream's chosen resolution with an optional dynamic range and options; the range from 0 to 0
 * marks a frame rate that is not specified, and it is compared by value.
 */
package core

import android.util.Range
import android.util.Size

class StreamSpec(
    @JvmField val resolution: Size,
    @JvmField val dynamicRange: Any? = null,
    @JvmField val implementationOptions: Any? = null,
) {
    companion object {
        @JvmField
        val FRAME_RATE_RANGE_UNSPECIFIED = Range(0, 0)
    }
}
