/*
 * Flags for one license extension, each 0 or 1.
 */
package cz.pelraren.pexeso.core.repo.license.dto

import com.google.gson.annotations.Expose

/**
 *
 * @property active 0 or 1
 * @property trial trial 0 or 1
 */
data class LicenseExtensionDto(@Expose
                               val name: String
                               , @Expose
                               val active: Int
                               , @Expose
                               val trial: Int
) {

    /**
     * True for a paid or a trial extension: active 0 with trial 1 gives true.
     */
    val isEnabled: Boolean
        get() = active == 1 || trial == 1

    /**
     * Paid and not trial only: active 1 with trial 1 is enabled but not full.
     */
    val isFullVersion: Boolean
        get() = active == 1 && trial == 0
}
