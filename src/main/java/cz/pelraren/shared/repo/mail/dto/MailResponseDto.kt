/*
 * Holds a reply with an ok flag and the text read from the ok_message key.
 */
package cz.pelraren.shared.repo.mail.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MailResponseDto(
    @Expose @SerializedName("ok") val ok: Boolean,
    @Expose @SerializedName("ok_message") val message: String
)
