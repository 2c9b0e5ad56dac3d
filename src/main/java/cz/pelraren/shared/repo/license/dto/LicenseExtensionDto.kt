package cz.pelraren.shared.repo.license.dto

import com.google.gson.annotations.Expose

data class LicenseExtensionDto(
    @Expose val name: String,
    @Expose val active: Int,
    @Expose val trial: Int
) {
    /**
     * A trial flag alone enables an extension, but only active without trial counts as full
     * version.
     */
    fun isEnabled() = active == 1 || trial == 1
    fun isFullVersion() = active == 1 && trial == 0
}
