/*
 * An exception type that carries only a message, passed straight to Exception.
 */
package app.plugin

class AppSetIdException(message: String) : Exception(message)
