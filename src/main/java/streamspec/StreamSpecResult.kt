package streamspec

/**
 * The frame-rate bound and the spec of each use case (or requested config), plus, from a surface
 * combination, the spec of each attached surface.
 */
class StreamSpecResult(
    @JvmField val maxFrameRate: Int,
    @JvmField val useCaseSpecs: Map<*, *>,
    @JvmField val attachedSpecs: Map<*, *> = emptyMap<Any, Any>(),
)
