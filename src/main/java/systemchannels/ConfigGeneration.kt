/*
 * Wraps one generation number; there is no equals override, so a queue matches a generation only
 * as the same object.
 */
package systemchannels

class ConfigGeneration(@JvmField val number: Int)
