/*
 * Checks home and its entry points for a user logged in with 500 points: the game list, the drawer
 * header, bottom bar and bell, logout, and contact links. External links are checked as started
 * activity intents through Robolectric's shadow, not by opening anything.
 */
package com.talvaria.SethGMatka

import android.Manifest
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.talvaria.SethGMatka.Model.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTestBase(loginMobile = "9876543210") {
    /**
     * This consumes the next recorded intent, so each call sees only what was started since the
     * last call.
     */
    private fun nextStartedUrl() = shadowOf(compose.activity).nextStartedActivity?.dataString

    @Test
    fun homeShowsWalletGamesAndQuickActions() {
        waitForText("Delhi Bazar")
        waitForText("500")
        waitForText("Market Closed")
        // The stub seeds four games, one of them closed, so three Play buttons are expected.
        assertEquals("a closed game has no Play", 3, compose.onAllNodesWithText("Play").fetchSemanticsNodes().size)
        click("Add Funds")
        waitForText("Min. Deposit")
    }

    @Test
    fun gameRatesFromDrawer() {
        drawer("Game Rates")
        waitForText("10 ka 900")
    }

    @Test
    fun drawerHeaderShowsUser() {
        waitForText("Add Funds")
        compose.onNodeWithContentDescription("Menu").performClick()
        waitForText("Test User")
        waitForText("9876543210")
        waitForText("Points: 500")
    }

    @Test
    fun logoutClearsTokenAndBackDoesNotReturnHome() {
        drawer("Logout")
        waitForText("GET OTP")
        assertEquals("", TokenManager.getToken(context))
        back()
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun profileFromBottomBar() {
        click("Profile")
        waitForText("My Profile")
        waitForText("Test User")
        waitForText("500 points")
    }

    @Test
    fun bellOpensNotifications() {
        stub.declareResult(4, "12")
        waitForText("Add Funds")
        compose.onNodeWithContentDescription("Notifications").performClick()
        // A declared result adds a notification for every user, and for game 4 it reads "Gali:
        // 12".
        waitForText("Gali: 12")
    }

    @Test
    fun contactUsOpensTelegramAndWhatsApp() {
        drawer("Contact Us")
        waitForText("Reach us")
        click("Telegram")
        assertEquals("https://t.me/stubgames", nextStartedUrl())
        click("WhatsApp")
        assertEquals("https://wa.me/919000000000", nextStartedUrl())
    }

    @Test
    fun missingContactLinkDoesNothing() {
        // With both links null, tapping either entry must start nothing.
        stub.setContact(null, null)
        drawer("Contact Us")
        waitForText("Reach us")
        click("Telegram")
        click("WhatsApp")
        assertNull(nextStartedUrl())
    }

    @Test
    fun asksNotificationPermissionAndOpensScreenNamedInIntent() {
        waitForText("Add Funds")
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(compose.activity).lastRequestedPermission.requestedPermissions)
        open("notification")
        waitForText("No notifications")
    }
}
