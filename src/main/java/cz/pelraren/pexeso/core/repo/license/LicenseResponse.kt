/*
 * Server license states; the Gson deserializer in RestModule matches stateName exactly, case
 * included.
 */
package cz.pelraren.pexeso.core.repo.license

enum class LicenseResponse(val stateName: String) {
    OK("OK"),
    FAIL("fail")
}
