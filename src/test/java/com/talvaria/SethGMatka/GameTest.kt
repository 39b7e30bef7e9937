/*
 * Plays the games from a user logged in with 500 points. The tests place bids through the UI or
 * directly through the API, then use the stub's operator calls to close games or declare results,
 * and check the wallet and the history screens. The stub pays a winning bid its points times 90,
 * and the expected numbers below are derived from that.
 */
package com.talvaria.SethGMatka

import android.webkit.WebView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.talvaria.SethGMatka.Model.Bid
import com.talvaria.SethGMatka.Model.BidRequest
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GameTest : AppTestBase(loginMobile = "9876543210") {
    private fun play() {
        waitForText("Delhi Bazar")
        // The stub lists Delhi Bazar first and open, so the first Play button is game 1.
        compose.onAllNodesWithText("Play")[0].performClick()
        waitForText("Number (00-99)")
    }

    private fun addBid(number: String, points: String) {
        type("Number", number)
        type("Points", points)
        click("Add Bid")
    }

    /** Bids 10 points each on 05 and 06 in Delhi Bazar, then the operator declares 05. */
    private fun bidAndDeclare() {
        // The bids go straight to the API rather than through the UI, so only the result screens
        // are under test. Together they debit 20 points.
        runBlocking { api.placeBids(bearer, BidRequest(1, listOf(Bid("05", 10), Bid("06", 10)))) }
        stub.declareResult(1, "05")
    }

    /**
     * 500 - 100 = 400 is expected both on screen and in the stub wallet.
     */
    @Test
    fun bidsOnAGameAndWalletGoesDown() {
        play()
        addBid("05", "100")
        waitForText("Total: 100 points")
        click("Submit Bids")
        waitForText("Bids placed")
        waitForText("400 points")
        assertEquals(400.0, stub.wallet("9876543210"), 0.0)
    }

    @Test
    fun refusesBadNumberPointsAboveWalletAndClosedGame() {
        play()
        // "5" is refused on screen, since a number needs two digits.
        addBid("5", "10")
        waitForText("Enter a number from 00 to 99")
        // 600 is more than the 500 in the wallet, so the stub refuses it.
        addBid("05", "600")
        click("Submit Bids")
        waitForText("Insufficient wallet balance")
        // The stub checks that the game is open before it checks the balance, so "Game is closed"
        // appears whatever the bid total.
        stub.setGameOpen(1, false)
        addBid("07", "10")
        click("Submit Bids")
        waitForText("Game is closed")
        assertEquals(500.0, stub.wallet("9876543210"), 0.0)
    }

    @Test
    fun declaredResultCreditsOnlyTheWinningNumber() {
        bidAndDeclare()
        // 20 is debited for the two bids. Only 05 wins: 10 × 90 = 900 is credited and 06 is marked
        // LOST, giving 1380.
        assertEquals(500.0 - 20 + 900, stub.wallet("9876543210"), 0.0)
        drawer("Bid History")
        waitForText("WIN ₹900")
        waitForText("LOST")
    }

    @Test
    fun winningHistoryShowsWins() {
        bidAndDeclare()
        drawer("Winning History")
        waitForText("Won ₹900")
        assertTrue(compose.onAllNodesWithText("Number 06", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun chartShowsDeclaredResults() {
        // Game 2 is Shri Ganesh in the stub's list.
        stub.declareResult(2, "42")
        drawer("Charts")
        waitForText("Shri Ganesh")
        waitForText("42")
    }

    @Test
    fun howToPlay() {
        drawer("How To Play")
        waitForText("1. Add funds")
    }

    @Test
    fun privacyPolicy() {
        drawer("Privacy Policy")
        waitForText("Information we keep")
    }

    @Test
    fun liveResultsLoadTheBackendResultsPage() {
        stub.declareResult(3, "77")
        drawer("Live Results")
        val url = context.getString(R.string.base_url) + "results"
        waitForText(url)
        // Searches the view tree depth-first for the first WebView. Robolectric's shadow records
        // the requested URL without loading it, so the page itself is fetched separately below to
        // check that it contains the declared result.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        assertEquals(url, shadowOf(find(compose.activity.window.decorView)).lastLoadedUrl)
        assertTrue(URL(url).readText().contains("77"))
    }
}
