/*
 * Pairs a use case's optional extended config with its required default config.
 */
package streamspec

import core.UseCaseConfig

class SuggestedConfig(@JvmField val extendedConfig: UseCaseConfig?, @JvmField val defaultConfig: UseCaseConfig)
