/*
 * Declares the backend's four HTTP endpoints as suspend functions, so callers must run them inside
 * a coroutine. Retrofit turns each call into a request against ApiClient's base URL, and Gson maps
 * the reply into the named model types.
 */
package ai.eav3.platform.data.network

import ai.eav3.platform.data.model.MT5AccountTelemetry
import ai.eav3.platform.data.model.NewsEventOutcome
import ai.eav3.platform.data.model.SignalItem
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface Eav3Api {
    @GET("accounts/")
    suspend fun getAccounts(): List<MT5AccountTelemetry>

    /**
     * Sends no body; the untyped map holds whatever JSON object the server returns.
     */
    @POST("accounts/{id}/panic-stop")
    suspend fun panicCloseAll(@Path("id") accountId: Int): Map<String, Any>

    @GET("signals/")
    suspend fun getSignals(
        @Query("limit") limit: Int = 30,
        @Query("status") status: String? = null,  // null omits the status filter
    ): List<SignalItem>

    @GET("news/feed-with-outcomes")
    suspend fun getNewsOutcomes(
        @Query("limit") limit: Int = 20,
        @Query("locale") locale: String = "fa",
        @Query("min_impact") minImpact: String = "medium",
    ): List<NewsEventOutcome>
}
