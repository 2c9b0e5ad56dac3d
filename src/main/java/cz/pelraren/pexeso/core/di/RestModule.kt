/*
 * Builds the HTTP client for the licensing service. provideGson feeds provideGsonConverterFactory,
 * whose factory goes into the Retrofit.Builder from provideRetrofit. provideLicenseApiService
 * takes a Retrofit.Builder from the graph, adds the base URL and creates the LicenseApiService
 * proxy.
 */
package cz.pelraren.pexeso.core.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import cz.pelraren.pexeso.core.repo.license.LicenseResponse
import cz.pelraren.pexeso.core.repo.license.remote.LicenseApiService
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

/**
 * Gson and the Retrofit builder come from cz.pelraren.shared.di.RestModule; the helpers below are
 * no bindings, so the graph holds one of each.
 */
@Module
@InstallIn(SingletonComponent::class)
object RestModule {

    /**
     * Pattern for every Date field Gson reads: a date and a 24-hour time separated by a space,
     * with no zone, so it parses in the device's default time zone.
     */
    val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

    fun provideGson(): Gson {

        // Only fields marked @Expose are read or written, so every DTO property needs that
        // annotation.
        return GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(LicenseResponse::class.java, object : JsonDeserializer<LicenseResponse> {
                @Throws(JsonParseException::class)
                override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LicenseResponse? {

                    // Compares the raw JSON string with each stateName exactly, so "ok" or "Ok"
                    // matches nothing and yields null instead of an exception.
                    for (e in LicenseResponse.values()) {
                        if (e.stateName == json?.asString) return e
                    }

                    return null
                }
            })
            .setDateFormat(DATE_FORMAT)
            .create()
    }

    fun provideGsonConverterFactory(gson: Gson): GsonConverterFactory {
        return GsonConverterFactory.create(gson)
    }

    fun provideRetrofit(gsonConverterFactory: GsonConverterFactory): Retrofit.Builder {

        val client = OkHttpClient.Builder()
            .build()

        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(gsonConverterFactory)
            .client(client)
    }

    @Provides
    fun provideLicenseApiService(retrofitBuilder: Retrofit.Builder): LicenseApiService {
        // The pexeso.licensing.url system property wins; the fixed fallback applies only when it
        // is unset.
        return retrofitBuilder
            .baseUrl(System.getProperty("pexeso.licensing.url", "https://licensing.example"))
            .build()
            .create(LicenseApiService::class.java)
    }
}
