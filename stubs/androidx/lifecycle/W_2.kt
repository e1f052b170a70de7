// Stand-in for androidx.lifecycle's obfuscated provider: p(cls) gives the store owner's object of
// that class, made by the factory the first time; with no store owner, a new one each call.
package androidx.lifecycle

class W_2(private val storeOwner: c0_2?, private val factory: (Class<*>) -> Any) {
    fun p(cls: Class<*>): Any = storeOwner?.store?.getOrPut(cls) { factory(cls) } ?: factory(cls)
}
