/*
 * Looks up a string resource by key and optional locale, and may return null.
 */
package systemchannels

interface LocalizationMessageHandler {
    fun getStringResource(key: String, locale: String?): String?
}
