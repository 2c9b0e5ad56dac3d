/*
 * Upload request body for Gson; license is written as licence and uploadText as text, and the
 * other keys keep their field names.
 */
package cz.pelraren.shared.repo.backup.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BackupUploadDto(
    @Expose @SerializedName("licence") val license: String,
    @Expose @SerializedName("filename") val fileName: String,
    @Expose @SerializedName("text") val uploadText: String,
    @Expose @SerializedName("backup") val backup: String
)
