/*
 * Mutable loader state, all public fields with no behaviour: a listener, task handles and
 * lifecycle flags.
 */
package loader

class Loader {
    @JvmField
    var listener: Any? = null
    @JvmField
    var started = false
    @JvmField
    var contentChanged = false
    @JvmField
    var abandoned = false
    @JvmField
    var reset = false
    @JvmField
    var task: Any? = null
    @JvmField
    var cancellingTask: Any? = null
}
