package quirks

import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk

/**
 * The quirks this device has, as camera-core's own public device checks report them.
 */
class DeviceQuirks(@JvmField val quirks: List<Any>) {
    /**
     * Gives the first quirk of that class or a subclass, or null if there is none.
     */
    fun get(cls: Class<*>): Any? = quirks.firstOrNull { cls.isInstance(it) }

    companion object {
        @JvmStatic
        val instance: DeviceQuirks
            get() = DeviceQuirks(listOfNotNull(PreviewGreenTintQuirk.takeIf { PreviewGreenTintQuirk.load() }))
    }
}
