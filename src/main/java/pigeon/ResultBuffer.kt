package pigeon

/**
 * The reply list itself.
 */
class ResultBuffer : ArrayList<Any?>()
