package core

import base.UseCase

/**
 * Gives a use case's extended config, or null for none.
 */
fun interface ConfigProvider {
    fun getConfig(useCase: UseCase): UseCaseConfig?

    companion object {
        // Gives no extended config, so only the default options and the use case's own options
        // merge.
        @JvmField
        val DEFAULT = ConfigProvider { null }
    }
}
