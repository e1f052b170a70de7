package streamspec

import android.util.Range
import base.UseCase
import camera2.StreamSettings
import core.ConfigProvider
import core.StreamSpec
import core.UseCaseConfig

class StreamSpecUtils {
    companion object {
        /**
         * Per use case, the provider's extended config and the default config from the settings,
         * which carries the target frame rate unless it is unspecified.
         */
        @JvmStatic
        fun computeSuggestedConfigs(
            useCases: List<UseCase>,
            provider: ConfigProvider,
            settings: StreamSettings,
            targetFrameRate: Range<*>,
        ): Map<UseCase, SuggestedConfig> {
            // A copy, so the settings are never changed; every use case shares this one defaults
            // map.
            val defaults = LinkedHashMap(settings.options)
            // Range equality compares the bounds, so any Range(0, 0) counts as unspecified.
            if (targetFrameRate != StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED) {
                defaults[UseCaseConfig.OPTION_TARGET_FRAME_RATE] = targetFrameRate
            }
            return useCases.associateWith { SuggestedConfig(provider.getConfig(it), UseCaseConfig(defaults)) }
        }

        @JvmStatic
        fun hasFeatureCombination(useCase: UseCase): Boolean =
            useCase.currentConfig.retrieveOption(UseCaseConfig.OPTION_FEATURE_COMBINATION, false) as Boolean
    }
}
