/*
 * A marker interface with no members, whose instances ListenerRegistry stores.
 */
package tasks

interface TaskListener
