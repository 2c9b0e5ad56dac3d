/*
 * VAT record id, name and rate, as passed between VatManager and its subclasses.
 */
package cz.pelraren.shared.repo.vat

import java.math.BigDecimal

data class VatWrapper(
    val id: Int,
    val name: String,
    val value: BigDecimal
)
