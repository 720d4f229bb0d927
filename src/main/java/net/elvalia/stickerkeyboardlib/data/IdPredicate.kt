package net.elvalia.stickerkeyboardlib.data

/** Tells whether the cached data of an id is stale, that is, whether it should be fetched again. */
interface IdPredicate {
    fun isStale(id: String?): Boolean
}
