/*
 * Builds one shared Retrofit service for the backend, parsing JSON with Gson over an OkHttp client
 * that logs full request and response bodies and gives up on connects or reads after 15 seconds.
 * Both are lazy, so nothing is created until api is first read.
 */
package ai.eav3.platform.data.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    // The eav3.base_url system property, when set, points the app at another backend.
    private val BASE_URL = System.getProperty("eav3.base_url") ?: "https://trading-backend.example/"

    private val okHttpClient: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY

        OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Retrofit rejects a base URL that does not end in a slash, so a property override must keep
     * one; the relative paths in Eav3Api resolve against it.
     */
    val api: Eav3Api by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Eav3Api::class.java)
    }
}
