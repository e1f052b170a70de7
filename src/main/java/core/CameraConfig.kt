/*
 * Camera options by key; only an absent key yields the given default, while a key stored with null
 * returns null.
 */
package core

class CameraConfig(@JvmField val options: Map<String, Any?>) {
    fun retrieveOption(option: String, default: Any?): Any? = options.getOrDefault(option, default)
}
