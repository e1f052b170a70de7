/*
 * Describes a surface that is already attached; SupportedSurfaceCombination copies its resolution,
 * dynamic range and implementation options unchanged into a StreamSpec.
 */
package core

import android.util.Range
import android.util.Size

class AttachedSurfaceInfo(
    @JvmField val surfaceConfig: Any?,
    @JvmField val format: Int,
    @JvmField val resolution: Size,
    @JvmField val dynamicRange: Any?,
    @JvmField val captureTypes: List<Int>,
    @JvmField val implementationOptions: Any?,
    @JvmField val sessionType: Int,
    @JvmField val frameRateRange: Range<*>,
    @JvmField val strictFrameRate: Boolean,
)
