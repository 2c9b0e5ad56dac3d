/*
 * Declares Retrofit calls for license creation, license checks and backups, each returning an
 * RxJava Single of a Retrofit Response so callers can check the HTTP status before reading the
 * body. Creation and checks post form-encoded fields, backup listing queries by license key,
 * backup upload posts a raw body, and download streams from any absolute URL.
 */
package cz.pelraren.shared.repo.license.remote

import cz.pelraren.shared.repo.backup.dto.BackupListDto
import cz.pelraren.shared.repo.license.dto.LicenseCheckDto
import cz.pelraren.shared.repo.license.dto.LicenseCreateDto
import io.reactivex.rxjava3.core.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface LicenseApiService {

    /**
     * Retrofit leaves null field values out of the form.
     */
    @FormUrlEncoded
    @POST("/addlicence.php")
    fun create(
        @Field("hwid") hwid: String?,
        @Field("jmeno") firstName: String?,
        @Field("prijmeni") lastName: String?,
        @Field("email") email: String?,
        @Field("tel") phone: String?,
        @Field("app") app: String?,
        @Field("psc") zip: String?
    ): Single<Response<LicenseCreateDto>>

    @FormUrlEncoded
    @POST("/isValid.php")
    fun check(
        @Field("hwid") hwid: String?,
        @Field("licence") license: String?,
        @Field("type") type: String?,
        @Field("verze") version: String?,
        @Field("eet") eet: Int? = 0,
    ): Single<Response<LicenseCheckDto>>

    @GET("/backup.php")
    fun backupList(@Query("licence") licenseKey: String?): Single<Response<BackupListDto>>

    @POST("/backup.php")
    fun backupCreate(@Body requestBody: RequestBody?): Single<Response<ResponseBody>>

    @GET
    @Streaming
    fun download(@Url url: String?): Single<Response<ResponseBody>>
}
