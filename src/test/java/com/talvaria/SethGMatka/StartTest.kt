/*
 * Checks where the splash leads: to login when no token is saved, and to home when setup has
 * logged a user in.
 */
package com.talvaria.SethGMatka

import org.junit.Test

class StartTest : AppTestBase() {
    @Test
    fun noSavedTokenGoesFromSplashToLogin() {
        waitForText("MATKA BAZAR")
        waitForText("GET OTP")
        waitForText("MOBILE NUMBER")
    }
}

class StartLoggedInTest : AppTestBase(loginMobile = "9876543210") {
    @Test
    fun savedTokenGoesFromSplashToHome() {
        waitForText("Delhi Bazar")
        waitForText("Add Funds")
    }
}
