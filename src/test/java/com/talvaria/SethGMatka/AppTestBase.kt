/*
 * Provides the base that every UI test extends. A JUnit rule starts StubBackend before the Compose
 * rule launches MainActivity, clears any saved token, and can register and log in a test user. The
 * class also supplies helpers that act as a user would: waiting for text, typing into labelled
 * fields, exact-text clicks, opening the drawer, pressing back and delivering a new intent.
 * Subclasses choose a logged-in start through loginMobile, and AppRun holds the clock through
 * holdClock.
 */
package com.talvaria.SethGMatka

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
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
import org.robolectric.util.ReflectionHelpers

/**
 * Starts the stub backend on the port of the base_url setting before MainActivity launches, and,
 * when [loginMobile] is set, logs that user in through the backend so the app starts with a token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTestBase(private val loginMobile: String? = null, private val holdClock: Boolean = false) {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var stub: StubBackend

    /**
     * Order 0 makes this rule run before the compose rule at order 1. The server is therefore
     * listening, and any token is stored, before MainActivity is created and makes its first
     * request.
     */
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        override fun before() {
            // The port is taken from the app's own base_url resource, so app and stub always agree
            // without any extra setting.
            stub = StubBackend(Uri.parse(context.getString(R.string.base_url)).port)
            stub.start()
            // Each test has a new Application, but the AndroidViewModel factory keeps the first one.
            ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
            // With holdClock true, Compose time moves only when a test advances it.
            compose.mainClock.autoAdvance = !holdClock
            // The token is cleared every time, so a test without loginMobile always starts logged
            // out.
            TokenManager.clearToken(context)
            // The user gets the password "secret1" and 500 points, which is the wallet the game
            // and wallet tests count from. Login uses the real API calls: sendOtp makes the stub
            // generate a code, lastOtp reads it back, and verifyOtp exchanges it for a token. The
            // !! makes setup fail at once if no token comes back.
            loginMobile?.let { mobile ->
                stub.addUser("Test User", mobile, "secret1")
                stub.credit(mobile, 500.0)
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

    /** Opens a screen as a notification would: a new intent that names its route. */
    fun open(route: String) = compose.runOnUiThread {
        // onNewIntent is protected, so it is called by reflection. The activity's current intent
        // is copied and given the route under EXTRA_SCREEN, as if the screen were opened from
        // outside the app.
        ReflectionHelpers.callInstanceMethod<Unit>(compose.activity, "onNewIntent",
            ReflectionHelpers.ClassParameter.from(Intent::class.java, Intent(compose.activity.intent).putExtra(EXTRA_SCREEN, route)))
    }

    val api get() = ApiClient.get(context)
    /**
     * The stub looks the token up after the "Bearer " prefix, so requests made directly in tests
     * are authorised as the logged-in user.
     */
    val bearer get() = "Bearer " + TokenManager.getToken(context)

    /** Opens a drawer item from home, as a user would. */
    fun drawer(item: String) {
        // "Add Funds" is used as the sign that home is shown, which is where the Menu button
        // lives. performScrollTo reaches drawer items below the visible area.
        waitForText("Add Funds")
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(item).performScrollTo().performClick()
    }

    fun back() {
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    /** Types into the text field labelled label ("" for the only field on screen). */
    fun type(label: String, text: String) {
        // An empty label matches every text field, so "" works only when exactly one field is on
        // screen; with more, onNode fails. performTextReplacement replaces the whole content
        // rather than appending to it.
        val field = hasSetTextAction() and hasText(label, substring = true)
        compose.waitUntil(10_000) { compose.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(field).performTextReplacement(text)
    }

    /**
     * The match is a substring on any node. waitUntil throws a timeout exception after 10 seconds
     * by default, which fails the test.
     */
    fun waitForText(text: String, timeoutMs: Long = 10_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) {
        waitForText(text)
        // This matches whole trimmed text, not a substring, so "Play" does not also match a longer
        // label that contains it. waitForText first gives the node time to appear.
        compose.onNode(SemanticsMatcher("text is $text") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.trim() == text }
        }).performClick()
    }
}
