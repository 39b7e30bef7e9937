/*
 * Describes the backend's HTTP API for Retrofit and builds one shared client for it. Gson fills
 * the data classes from JSON bodies, ApiService turns each annotated suspend method into a
 * request, and ApiClient.get creates the Retrofit instance once and hands the same service to
 * every caller.
 */
package com.talvaria.SethGMatka.Model

import android.content.Context
import com.talvaria.SethGMatka.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/** The backend's answer: success, a message, and the data of the call (a token for a login). */
data class ApiResponse<T>(
    val success: Boolean,
    val message: String?,
    val data: T? = null,
    val token: String? = null
)

/**
 * Gson matches JSON keys to property names, so snake_case names such as wallet_amount must equal
 * the backend's keys; a missing key leaves a field null or zero even under a non-null Kotlin type,
 * because Gson does not call the constructor.
 */
data class Profile(val name: String?, val mobile: String?, val wallet_amount: Double?)
data class Game(
    val id: Int,
    val name: String,
    val open_time: String?,
    val close_time: String?,
    val result: String?,
    val is_open: Boolean
)
data class ContactData(val telegram_link: String?, val whatsapp_number: String?)
data class NotificationItem(val title: String?, val message: String?, val created_at: String?)
/**
 * number stays a string, so a two-digit pick such as "07" keeps its leading zero.
 */
data class Bid(val number: String, val points: Int)
data class BidRequest(val game_id: Int, val bids: List<Bid>)
data class HistoryItem(
    val id: Int,
    val game_name: String?,
    val number: String?,
    val points: Int,
    val status: String?,
    val win_amount: Double?,
    val created_at: String?
)
data class GameRate(val name: String, val rate: String)
data class ResultItem(val game_name: String, val date: String, val result: String)
/**
 * createPayment returns this bare rather than inside ApiResponse, so success and message sit at
 * the top level of the JSON.
 */
data class PaymentResult(
    val success: Boolean,
    val message: String?,
    val orderId: String,
    val bhimLink: String,
    val paytmLink: String,
    val checkLink: String
)
data class PaymentStatus(val success: Boolean, val status: String?, val message: String?)
data class WithdrawalItem(val amount: Double, val status: String?, val created_at: String?)
data class BankDetails(
    val account_holder: String?,
    val account_number: String?,
    val ifsc: String?,
    val bank_name: String?
)
data class TransactionItem(
    val type: String?,
    val amount: Double,
    val description: String?,
    val created_at: String?
)

/** The backend's endpoints; each takes the token as "Bearer <token>" except those before login. */
interface ApiService {
    // A Map body is written by Gson as a flat JSON object, one key per entry.
    @POST("api/send-otp") suspend fun sendOtp(@Body body: Map<String, String>): ApiResponse<Unit>
    @POST("api/verify-otp") suspend fun verifyOtp(@Body body: Map<String, String>): ApiResponse<Unit>
    @POST("api/register") suspend fun register(@Body body: Map<String, String>): ApiResponse<Unit>
    @POST("api/forgot-password") suspend fun forgotPassword(@Body body: Map<String, String>): ApiResponse<Unit>
    @POST("api/verify-reset-otp") suspend fun verifyResetOtp(@Body body: Map<String, String>): ApiResponse<Unit>
    @POST("api/reset-password") suspend fun resetPassword(@Body body: Map<String, String>): ApiResponse<Unit>

    // Paths have no leading slash, so they resolve under the base URL's path rather than at the
    // host root.
    @GET("api/profile") suspend fun profile(@Header("Authorization") token: String): ApiResponse<Profile>
    @GET("api/games") suspend fun games(@Header("Authorization") token: String): ApiResponse<List<Game>>
    @GET("api/contact") suspend fun contact(@Header("Authorization") token: String): ApiResponse<ContactData>
    @GET("api/notifications") suspend fun notifications(@Header("Authorization") token: String): ApiResponse<List<NotificationItem>>
    @POST("api/bids") suspend fun placeBids(@Header("Authorization") token: String, @Body body: BidRequest): ApiResponse<Unit>
    @GET("api/bid-history") suspend fun bidHistory(@Header("Authorization") token: String): ApiResponse<List<HistoryItem>>
    @GET("api/winning-history") suspend fun winningHistory(@Header("Authorization") token: String): ApiResponse<List<HistoryItem>>
    @GET("api/game-rates") suspend fun gameRates(@Header("Authorization") token: String): ApiResponse<List<GameRate>>
    @GET("api/results") suspend fun results(@Header("Authorization") token: String): ApiResponse<List<ResultItem>>

    @POST("api/payment/create") suspend fun createPayment(@Header("Authorization") token: String, @Body body: Map<String, Int>): PaymentResult
    // @Url takes the whole address from checkLink: an absolute link replaces the base URL, and a
    // relative one resolves against it.
    @GET suspend fun paymentStatus(@Url checkLink: String, @Header("Authorization") token: String): PaymentStatus
    @GET("api/withdraw/timing") suspend fun withdrawTiming(@Header("Authorization") token: String): WithdrawTimingResponse
    @GET("api/withdraw/balance") suspend fun withdrawBalance(@Header("Authorization") token: String): withdrawalResponse
    @POST("api/withdraw") suspend fun withdraw(@Header("Authorization") token: String, @Body body: Map<String, Double>): withdrawalResponse
    @GET("api/withdraw/history") suspend fun withdrawHistory(@Header("Authorization") token: String): ApiResponse<List<WithdrawalItem>>
    @GET("api/bank-details") suspend fun bankDetails(@Header("Authorization") token: String): ApiResponse<BankDetails>
    @POST("api/bank-details") suspend fun saveBankDetails(@Header("Authorization") token: String, @Body body: BankDetails): ApiResponse<Unit>
    @GET("api/transactions") suspend fun transactions(@Header("Authorization") token: String): ApiResponse<List<TransactionItem>>
}

/** One client for the app, on the base URL of the string setting base_url. */
object ApiClient {
    @Volatile private var service: ApiService? = null

    /**
     * Double-checked: the fast path reads without locking, and the second check inside
     * synchronized stops two threads that both saw null from building two clients. The context is
     * read only for the base_url string, which must end in "/" or Retrofit's baseUrl throws.
     */
    fun get(context: Context): ApiService = service ?: synchronized(this) {
        service ?: Retrofit.Builder()
            .baseUrl(context.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
            .also { service = it }
    }
}
