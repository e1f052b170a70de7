package sharing

import base.UseCase
import core.UseCaseConfig

/**
 * A use case that shares one stream among its children.
 */
class SharedStreamUseCase(config: UseCaseConfig, @JvmField val children: List<UseCase>) : UseCase(config) {
    /**
     * Nested shared streams are flattened in child order; a plain use case with no capture type
     * gives 0.
     */
    companion object {
        /**
         * The capture types of the use cases a shared stream serves, or the one capture type of a
         * plain use case.
         */
        @JvmStatic
        fun captureTypesOf(useCase: UseCase): List<Int> =
            if (useCase is SharedStreamUseCase) useCase.children.flatMap { captureTypesOf(it) }
            else listOf(useCase.currentConfig.retrieveOption(UseCaseConfig.OPTION_CAPTURE_TYPE, 0) as Int)
    }
}
