/*
 * Describes one extension and derives its state from the integer active and trial flags.
 */
package cz.pelraren.shared.repo.license.dto

import com.google.gson.annotations.Expose

data class LicenseExtensionDto(
    @Expose val name: String,
    @Expose val active: Int,
    @Expose val trial: Int
) {
    /**
     * True when either flag is 1; active=0, trial=1 gives true.
     */
    val isEnabled get() = active == 1 || trial == 1
    /**
     * Needs active=1 and trial=0, so any trial extension is never full.
     */
    val isFullVersion get() = active == 1 && trial == 0
}
