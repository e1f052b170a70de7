/*
 * A method name paired with its arguments, which may be of any type or null.
 */
package messaging

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)
