/*
 * Carries the reply to a license creation request: a success flag, a message and a mail message.
 */
package cz.pelraren.shared.repo.license.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LicenseCreateDto(
    @Expose val ok: Boolean,
    @Expose val msg: String,
    @Expose @SerializedName("mail_msg") val mailMsg: String
)
