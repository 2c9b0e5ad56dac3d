/*
 * Supplies the app-wide networking objects for dependency injection. Gson reads only @Expose
 * fields, turns LicenseResponse values from their state name into the enum constant and parses
 * dates with DATE_FORMAT. That Gson goes into a converter factory, and the factory goes into a
 * Retrofit builder. Each API service takes that builder, sets its own base URL, builds it and
 * creates its interface. None of the providers is scoped, so each injection builds new instances,
 * and each service gets its own builder.
 */
package cz.pelraren.shared.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import cz.pelraren.shared.repo.license.LicenseResponse
import cz.pelraren.shared.repo.license.remote.LicenseApiService
import cz.pelraren.shared.repo.mail.remote.MailApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object RestModule {

    /**
     * Date pattern Gson uses to read and write Date fields, with a 24-hour clock and seconds.
     */
    const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

    // Base URLs of the licence and mail servers; a run may point them elsewhere with these JVM
    // system properties, read each time a service is built
    val LICENSE_BASE_URL: String get() = System.getProperty("pexeso.license.url", "https://license.example")
    val MAIL_BASE_URL: String get() = System.getProperty("pexeso.mail.url", "https://app.example")

    @Provides
    fun provideGson(): Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        // Maps the state name to the matching LicenseResponse, or null when none matches
        .registerTypeAdapter(LicenseResponse::class.java, object : JsonDeserializer<LicenseResponse> {
            // A JSON string that names no constant gives null rather than an error. The result is
            // null only for that field, not for the whole response.
            override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): LicenseResponse? {
                return LicenseResponse.values().firstOrNull { licenseResponse ->
                    licenseResponse.stateName == json?.asString
                }
            }
        })
        .setDateFormat(DATE_FORMAT)
        .create()

    @Provides
    fun provideGsonConverterFactory(gson: Gson): GsonConverterFactory = GsonConverterFactory.create(gson)

    @Provides
    fun provideRetrofit(gsonConverterFactory: GsonConverterFactory): Retrofit.Builder {
        // The client has OkHttp's default timeouts and no interceptors.
        val client = OkHttpClient.Builder().build()

        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(gsonConverterFactory)
            .client(client)
    }

    @Provides
    fun provideLicenseApiService(retrofitBuilder: Retrofit.Builder): LicenseApiService =
        retrofitBuilder
            .baseUrl(LICENSE_BASE_URL)
            .build()
            .create(LicenseApiService::class.java)

    @Provides
    fun provideMailApiService(retrofitBuilder: Retrofit.Builder): MailApiService =
        retrofitBuilder
            .baseUrl(MAIL_BASE_URL)
            .build()
            .create(MailApiService::class.java)
}
