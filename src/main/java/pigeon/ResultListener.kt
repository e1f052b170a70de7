/*
 * A marker interface with no members.
 */
package pigeon

interface ResultListener
