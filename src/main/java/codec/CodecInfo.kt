/*
 * Names a codec and records whether it supports a detached surface.
 */
package codec

class CodecInfo(@JvmField val name: String, @JvmField val detachedSurfaceSupported: Boolean)
