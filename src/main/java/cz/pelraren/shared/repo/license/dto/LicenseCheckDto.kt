/*
 * Holds a parsed license check reply: the response, the validity window from date_from to
 * date_end, the date_use value and the per-extension flags read from the extenstions key.
 */
package cz.pelraren.shared.repo.license.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import cz.pelraren.shared.repo.license.LicenseResponse
import java.util.Date

data class LicenseCheckDto(
    @Expose val response: LicenseResponse,
    @Expose @SerializedName("date_from") val validFrom: Date,
    @Expose @SerializedName("date_end") val validTo: Date,
    @Expose @SerializedName("date_use") val lasUse: Date,
    @Expose @SerializedName("extenstions") val extensions: List<LicenseExtensionDto>
)
