package support

import android.util.Size
import core.ConfigSource

class SurfaceConfigFactory {
    /**
     * The list order is fixed: format, resolution, size definition, orientation, source, surface
     * options.
     */
    companion object {
        /**
         * The surface config of an attached surface: the plain values it is made from.
         */
        @JvmStatic
        fun create(
            format: Int,
            resolution: Size,
            sizeDefinition: List<Size>,
            sensorOrientation: Int,
            source: ConfigSource,
            surfaceOptions: Any?,
        ): List<Any?> = listOf(format, resolution, sizeDefinition, sensorOrientation, source, surfaceOptions)
    }
}
