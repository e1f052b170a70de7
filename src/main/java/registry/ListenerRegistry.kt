/*
 * Holds task listeners in a list, together with a separate lock object.
 */
package registry

import tasks.TaskListener

class ListenerRegistry {
    @JvmField
    val lock = Any()
    @JvmField
    val listeners = ArrayList<TaskListener>()
}
