/*
 * Bundles what a codec adapter is set up from: the codec's info, plus an optional format, output
 * surface, crypto object and shared holder.
 */
package config

import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import codec.CodecInfo
import shared.SharedHolder

class CodecConfiguration(
    @JvmField val codecInfo: CodecInfo,
    @JvmField val mediaFormat: MediaFormat?,
    @JvmField val surface: Surface?,
    @JvmField val crypto: MediaCrypto?,
    @JvmField val sessionHolder: SharedHolder?,
)
