/*
 * Typed readers over a use case's option map, keyed by the string constants in the companion.
 */
package core

import android.util.Size

/**
 * A use case's options by key.
 */
class UseCaseConfig(@JvmField val options: Map<String, Any?>) {
    fun retrieveOption(option: String, default: Any?): Any? = options.getOrDefault(option, default)

    /**
     * Throws when the key is absent or holds a non-Int, because the missing value is cast without
     * a default.
     */
    fun getInputFormat(): Int = options[OPTION_INPUT_FORMAT] as Int

    /**
     * Unlike the typed readers, this returns null for an absent key and does not cast.
     */
    fun getSurfaceOptions(): Any? = options[OPTION_SURFACE_OPTIONS]

    /**
     * Falls back to 0 only when the key is absent; a stored null fails the cast.
     */
    fun getStabilizationMode(): Int = retrieveOption(OPTION_STABILIZATION_MODE, 0) as Int

    /**
     * An absent key gives an empty list; the cast is unchecked, so an element that is not a Size
     * fails only when it is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun getSupportedResolutions(): List<Size> = retrieveOption(OPTION_SUPPORTED_RESOLUTIONS, emptyList<Size>()) as List<Size>

    companion object {
        const val OPTION_INPUT_FORMAT = "inputFormat"
        const val OPTION_SURFACE_OPTIONS = "surfaceOptions"
        const val OPTION_STABILIZATION_MODE = "stabilizationMode"
        const val OPTION_SUPPORTED_RESOLUTIONS = "supportedResolutions"
        const val OPTION_CAPTURE_TYPE = "captureType"
        const val OPTION_SESSION_TYPE = "sessionType"
        const val OPTION_TARGET_FRAME_RATE = "targetFrameRate"
        const val OPTION_STRICT_FRAME_RATE = "strictFrameRate"
        const val OPTION_FEATURE_COMBINATION = "featureCombination"
    }
}
