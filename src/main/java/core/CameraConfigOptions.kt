/*
 * Holds the key string for a camera config's configProvider option.
 */
package core

class CameraConfigOptions {
    companion object {
        const val OPTION_CONFIG_PROVIDER = "configProvider"
    }
}
