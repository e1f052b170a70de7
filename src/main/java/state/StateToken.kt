/*
 * An empty class with no members or state.
 */
package state

class StateToken
