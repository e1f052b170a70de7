package shared

import android.util.Size
import core.UseCaseConfig

/**
 * Holds shared state: the camera info when it resolves sizes, the queue of sent config
 * generations for the settings channel.
 */
class SharedHolder(@JvmField val state: Any?, @JvmField val sensorSize: Size? = null) {
    /**
     * The sizes the config lists as supported, those within the sensor size when it is known.
     */
    fun supportedSizesFor(config: UseCaseConfig): List<Size> = config.getSupportedResolutions().filter {
        // Both sides must fit: with a 4000x3000 sensor, 1920x1080 stays and 5000x100 is dropped.
        sensorSize == null || it.width <= sensorSize.width && it.height <= sensorSize.height
    }
}
