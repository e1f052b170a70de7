package camera2

/**
 * The default options every use case starts from.
 */
class StreamSettings(@JvmField val options: Map<String, Any?>)
