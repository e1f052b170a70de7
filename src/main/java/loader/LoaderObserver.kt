/*
 * Records only whether an observer has delivered data.
 */
package loader

class LoaderObserver(@JvmField val deliveredData: Boolean)
