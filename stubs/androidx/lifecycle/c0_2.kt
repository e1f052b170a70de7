// Stand-in for androidx.lifecycle's obfuscated store owner: it holds its stored objects.
package androidx.lifecycle

open class c0_2 {
    @JvmField
    val store = HashMap<Class<*>, Any>()
}
