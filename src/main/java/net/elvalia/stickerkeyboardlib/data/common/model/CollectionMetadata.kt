package net.elvalia.stickerkeyboardlib.data.common.model

/** What a category says of a collection: its id and, if it is offered only there, its countries. */
data class CollectionMetadata(
    val collectionId: Int,
    val exclusiveCountryCodes: Collection<String>? = null
)
