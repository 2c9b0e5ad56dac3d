/*
 * Lists app variants, each carrying the name string stored in licenseName.
 */
package cz.pelraren.shared.repo.license

enum class AppType(val licenseName: String) {
    PEXESO("pexeso"),
    CALCULATOR("pexesokalk")
}
