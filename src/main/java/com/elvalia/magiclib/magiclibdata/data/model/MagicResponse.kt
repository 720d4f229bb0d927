/*
 * Wraps a mutable MagicItem list; empty() creates one with a fresh list, for which isEmpty() is
 * true.
 */
package com.elvalia.magiclib.magiclibdata.data.model

data class MagicResponse(
    val magicItems: MutableList<MagicItem>
) {
    companion object {
        fun empty(): MagicResponse {
            return MagicResponse(mutableListOf())
        }
    }

    fun isEmpty(): Boolean {
        return magicItems.isEmpty()
    }
}
