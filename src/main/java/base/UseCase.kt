package base

import core.CameraInfoInternal
import core.StreamSpec
import core.UseCaseConfig

/**
 * The options in currentConfig override both the default and the extended options in mergeConfigs.
 */
open class UseCase(@JvmField val currentConfig: UseCaseConfig) {
    /**
     * Null until a spec is set for an attached surface.
     */
    @JvmField
    var attachedStreamSpec: StreamSpec? = null

    /**
     * The default config's options, then the extended one's, then this use case's own; later ones
     * win.
     */
    fun mergeConfigs(cameraInfo: CameraInfoInternal, extendedConfig: UseCaseConfig?, defaultConfig: UseCaseConfig?): UseCaseConfig {
        // A LinkedHashMap keeps each key at its first position even when a later putAll replaces
        // its value.
        val options = LinkedHashMap<String, Any?>()
        defaultConfig?.let { options.putAll(it.options) }
        extendedConfig?.let { options.putAll(it.options) }
        options.putAll(currentConfig.options)
        return UseCaseConfig(options)
    }
}
