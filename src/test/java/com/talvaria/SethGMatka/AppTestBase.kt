package com.talvaria.SethGMatka

import android.content.Context
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import backend.StubBackend
import com.talvaria.SethGMatka.Model.ApiClient
import com.talvaria.SethGMatka.Model.TokenManager
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Starts the stub backend on the port of the base_url setting before MainActivity launches, and,
 * when [loginMobile] is set, logs that user in through the backend so the app starts with a token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTestBase(private val loginMobile: String? = null, private val holdClock: Boolean = false) {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var stub: StubBackend

    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        override fun before() {
            stub = StubBackend(Uri.parse(context.getString(R.string.base_url)).port)
            stub.start()
            compose.mainClock.autoAdvance = !holdClock
            TokenManager.clearToken(context)
            loginMobile?.let { mobile ->
                stub.addUser("Test User", mobile, "secret1")
                runBlocking {
                    val api = ApiClient.get(context)
                    api.sendOtp(mapOf("mobile" to mobile))
                    TokenManager.saveToken(context, api.verifyOtp(mapOf("mobile" to mobile, "otp" to stub.lastOtp(mobile))).token!!)
                }
            }
        }
        override fun after() = stub.stop()
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    val route: String? get() = runOnUi { navController().currentDestination?.route }

    fun <T> runOnUi(block: () -> T): T {
        var result: T? = null
        compose.runOnUiThread { result = block() }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    fun navController(): androidx.navigation.NavController =
        androidx.navigation.Navigation.findNavController(compose.activity, android.R.id.content)

    fun waitForText(text: String, timeoutMs: Long = 10_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) {
        waitForText(text)
        compose.onNodeWithText(text, substring = true).performClick()
    }
}
