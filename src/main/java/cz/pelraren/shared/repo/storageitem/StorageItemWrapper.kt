/*
 * Storage item id with its PLU string, which the PLU search parses as an integer.
 */
package cz.pelraren.shared.repo.storageitem

data class StorageItemWrapper(
    val id: Int,
    val plu: String
)
