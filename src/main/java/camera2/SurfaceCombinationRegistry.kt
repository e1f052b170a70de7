/*
 * Holds the supported surface combinations under string keys.
 */
package camera2

class SurfaceCombinationRegistry(@JvmField val combinations: Map<String, SupportedSurfaceCombination>)
