package cz.pelraren.pexeso.core.repo

/**
 * Holds a current value together with the previous one.
 * When [prev] is not supplied it defaults to [curr].
 */
data class ValueChange<out T>(val curr:T, val prev:T = curr)
