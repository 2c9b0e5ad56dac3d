/*
 * Backup list response for Gson; its entries arrive under the JSON key zalohy and default to an
 * empty list.
 */
package cz.pelraren.shared.repo.backup.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BackupListDto(
    @Expose var response: String,
    @Expose @SerializedName("zalohy") var singleBackupResponse: List<BackupDownloadDto> = ArrayList()
)
