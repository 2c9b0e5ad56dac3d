/*
 * Tracks one upload, which succeeds once it is uploaded and, if deletion was requested, also
 * deleted.
 */
package cz.pelraren.shared.repo.backup.dto

data class BackupUploadState(
    val uploaded: Boolean = false,
    val delete: Boolean = false,
    val deleted: Boolean = false
) {

    val isSuccessful: Boolean
        get() = uploaded && (!delete || deleted)
}
