/*
 * Pairs an integer result code with an optional payload of any type.
 */
package biometric

class AuthResult(@JvmField val code: Int, @JvmField val payload: Any?)
