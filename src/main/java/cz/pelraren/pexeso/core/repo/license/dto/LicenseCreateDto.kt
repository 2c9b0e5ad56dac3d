package cz.pelraren.pexeso.core.repo.license.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Response of license registration; when [ok] is true, [msg] holds the license key.
 */
data class LicenseCreateDto(@Expose
                            val ok: Boolean,
                            @Expose
                            val msg: String,
                            @SerializedName("mail_msg")
                            @Expose
                            val mailMsg: String)
