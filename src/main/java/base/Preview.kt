/*
 * A use case subtype that adds nothing beyond the config it hands to UseCase.
 */
package base

import core.UseCaseConfig

class Preview(config: UseCaseConfig) : UseCase(config)
