/*
 * Gson result of LicenseApiService.check, read through the setup in RestModule: response maps via
 * LicenseResponse.stateName, the three Dates use its pattern, and JSON keys such as date_end and
 * extenstions differ from the property names.
 */
package cz.pelraren.pexeso.core.repo.license.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import cz.pelraren.pexeso.core.repo.license.LicenseResponse
import java.util.Date

data class LicenseCheckDto(@Expose
                           val response: LicenseResponse,
                           @SerializedName("date_from")
                           @Expose
                           val validFrom: Date,
                           @SerializedName("date_end")
                           @Expose
                           val validTo: Date,
                           @SerializedName("date_use")
                           @Expose
                           val lasUse: Date,
                           @SerializedName("extenstions")
                           @Expose
                           val extensions: List<LicenseExtensionDto>)
