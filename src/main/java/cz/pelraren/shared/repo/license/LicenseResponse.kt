package cz.pelraren.shared.repo.license

/*
StatusCodes of state of the license response
 */
enum class LicenseResponse(val stateName: String) {
    /**
     * stateName holds the raw status text; OK and FAIL differ in case.
     */
    OK("OK"),
    FAIL("fail")
}
