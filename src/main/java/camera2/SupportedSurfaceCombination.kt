package camera2

import android.util.Size
import core.AttachedSurfaceInfo
import core.StreamSpec
import core.UseCaseConfig
import streamspec.StreamSpecResult
import support.Preconditions

/**
 * One camera's output sizes per format, how many streams it runs at once and its top frame rate.
 */
class SupportedSurfaceCombination(
    @JvmField val outputSizes: Map<Int, List<Size>>,
    @JvmField val maxStreams: Int,
    @JvmField val maxFrameRate: Int,
) {
    /**
     * An unknown format gives an empty list, so no size can match it.
     */
    fun getSizeDefinition(format: Int): List<Size> = outputSizes[format] ?: emptyList()

    /**
     * Each requested config gets the first of its supported sizes that the camera outputs for its
     * format; attached surfaces keep their resolution.
     */
    fun getSuggestedStreamSpecs(
        sensorOrientation: Int,
        attachedSurfaces: List<AttachedSurfaceInfo>,
        requestedSizes: Map<UseCaseConfig, Any?>,
        stabilization: Boolean,
        featureCombination: Boolean,
        highSpeed: Boolean,
    ): StreamSpecResult {
        // Attached and requested surfaces both count against the limit; with maxStreams 2, one
        // attached plus one requested fits.
        Preconditions.checkArgument(
            "More surfaces than the camera's $maxStreams streams",
            attachedSurfaces.size + requestedSizes.size <= maxStreams
        )
        val useCaseSpecs = LinkedHashMap<UseCaseConfig, StreamSpec>()
        for ((config, sizes) in requestedSizes) {
            val format = config.getInputFormat()
            val outputs = getSizeDefinition(format)
            // The config's own order decides: for [1280x720, 1920x1080] against outputs
            // [1920x1080, 640x480], it picks 1920x1080.
            val size = (sizes as List<*>).firstOrNull { it in outputs }
            Preconditions.checkArgument("No supported size for format $format", size != null)
            useCaseSpecs[config] = StreamSpec(size as Size)
        }
        // Attached resolutions are not checked against the output sizes.
        val attachedSpecs = attachedSurfaces.associateWith { StreamSpec(it.resolution, it.dynamicRange, it.implementationOptions) }
        return StreamSpecResult(maxFrameRate, useCaseSpecs, attachedSpecs)
    }
}
