/*
 * Holds one downloadable backup as read through Gson: its date, file name, link and text.
 */
package cz.pelraren.shared.repo.backup.dto

import com.google.gson.annotations.Expose
import java.util.Date

data class BackupDownloadDto(
    @Expose val date: Date,
    @Expose val filename: String,
    @Expose val link: String,
    @Expose val text: String
)
