/*
 * Declares Retrofit form-encoded POST calls that check and create a license. Each call returns an
 * RxJava Single that emits the whole Response, so callers can read the HTTP status as well as the
 * parsed DTO body.
 */
package cz.pelraren.pexeso.core.repo.license.remote

import cz.pelraren.pexeso.core.repo.license.dto.LicenseCheckDto
import cz.pelraren.pexeso.core.repo.license.dto.LicenseCreateDto

import io.reactivex.rxjava3.core.Single

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LicenseApiService {

  /**
   * Posts hwid, licence, type and verze as form fields. When the caller leaves out eet, it is sent
   * as 0.
   */
  @FormUrlEncoded
  @POST("/isValid.php")
  fun check(
        @Field("hwid") hwid: String,
        @Field("licence") license: String,
        @Field("type") type: String,
        @Field("verze") version: String,
        @Field("eet") eet: Int? = 0
  ): Single<Response<LicenseCheckDto>>

  /**
   * Only app and psc are nullable; every other form field must be supplied.
   */
  @FormUrlEncoded
  @POST("/addlicence.php")
  fun create(
        @Field("hwid") hwid: String,
        @Field("jmeno") firstName: String,
        @Field("prijmeni") lastName: String,
        @Field("email") email: String,
        @Field("tel") phone: String,
        @Field("app") app: String?,
        @Field("psc") zip: String?
  ): Single<Response<LicenseCreateDto>>
}
