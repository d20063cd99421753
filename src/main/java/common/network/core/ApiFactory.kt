/*
 * Builds a Retrofit client for the app's JSON API, whose base URL is the api_base_url string
 * resource, and declares the endpoints and the response envelope they share.
 */
package common.network.core

import com.api.model.FeedbackRequest
import com.base.app.AccountManager
import com.xy.memo.ramble.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Makes the client of an API server; server 1 is the app's own, at the api_base_url setting.
 */
class ApiFactory(val server: Int) {

    /**
     * Each call builds a new Retrofit instance; Gson converts request and response bodies, and the
     * endpoints' relative paths resolve against the base URL, which Retrofit requires to end with
     * a slash.
     */
    fun getApi(): Api = Retrofit.Builder()
        .baseUrl(AccountManager.getContext().getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)
}

interface Api {
    @GET("api/protocols")
    suspend fun getProtocols(): BaseResponse<List<Protocol?>>

    @POST("api/feedback")
    suspend fun submitFeedback(@Body request: FeedbackRequest): BaseResponse<Any>
}

/** Every answer of the server: code 200 means success, msg is for the user. */
class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)

/** An agreement page: protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
class Protocol(val protocolType: Int, val protocolUrl: String?)
