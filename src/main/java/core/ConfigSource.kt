/*
 * An enum with a single value, CAPTURE_SESSION_TABLES, which is passed to SurfaceConfigFactory.
 */
package core

enum class ConfigSource { CAPTURE_SESSION_TABLES }
