/*
 * Pairs a current value with a previous one that defaults to it.
 */
package cz.pelraren.shared.repo

data class ValueChange<T>(val curr: T, val prev: T = curr)
