/*
 * Runs the login, sign-up and password-reset screens against the stub backend, starting logged out
 * with one registered user, Ravi. The OTP tests read the real code from the stub with lastOtp and
 * type it one digit per box. They then check the token that TokenManager saved and what the back
 * stack does afterwards.
 */
package com.talvaria.SethGMatka

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import com.talvaria.SethGMatka.Model.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class AuthTest : AppTestBase() {
    private val mobile = "9123456780"

    @Before
    fun registered() = stub.addUser("Ravi", mobile, "secret1")

    /**
     * The login OTP screen is expected to show its six digit boxes as the only editable nodes, so
     * the boxes are indexed by position.
     */
    private fun otpBoxes() = compose.onAllNodes(hasSetTextAction())

    private fun enterOtp(otp: String) = otp.forEachIndexed { i, d -> otpBoxes()[i].performTextInput(d.toString()) }

    private fun requestOtp() {
        type("", mobile)
        click("GET OTP")
        // On login the test expects the number masked, for example 9123456780 shown as "+91
        // 91234XXXXX".
        waitForText("OTP sent to +91 91234XXXXX")
    }

    @Test
    fun logsInWithMobileAndOtp() {
        requestOtp()
        enterOtp(stub.lastOtp(mobile))
        click("VERIFY & LOGIN")
        waitForText("Add Funds")
        assertTrue(TokenManager.getToken(context).isNotEmpty())
        back()
        // The app finishes on back from home, which proves login was removed from the back stack
        // when home opened.
        assertTrue("Back on home leaves the app, login is off the stack", compose.activity.isFinishing)
    }

    @Test
    fun shortMobileAndIncompleteOtpAreRefusedOnScreen() {
        type("", "98765")
        click("GET OTP")
        waitForText("Enter a valid 10-digit number")
        // The stub records an OTP only after a valid request reaches it. null here shows that the
        // five-digit number was stopped on screen and never sent.
        assertEquals(null, stub.lastOtp("98765"))
        requestOtp()
        enterOtp("123")
        click("VERIFY & LOGIN")
        waitForText("Enter all 6 digits")
    }

    @Test
    fun wrongOtpShowsErrorAndClearsDigits() {
        requestOtp()
        // This picks a code that is sure to be wrong, since the stub's code could itself be
        // 000000.
        val wrong = if (stub.lastOtp(mobile) == "000000") "111111" else "000000"
        enterOtp(wrong)
        click("VERIFY & LOGIN")
        waitForText("Invalid OTP")
        val digits = otpBoxes().fetchSemanticsNodes().map { it.config.getOrNull(SemanticsProperties.EditableText)?.text }
        // After a wrong code, all six boxes are expected to be empty again and no token to be
        // saved.
        assertEquals(List(6) { "" }, digits)
        assertEquals("", TokenManager.getToken(context))
    }

    @Test
    fun signsUpThenBackToLogin() {
        waitForText("GET OTP")
        open("signup")
        type("Full Name", "Asha")
        type("Mobile Number", "9000011111")
        type("Password", "secret22")
        click("SIGN UP")
        waitForText("GET OTP")
        // A new account in the stub starts with a wallet of 0. The assertion also fails if the
        // user was never created, because wallet throws for an unknown mobile.
        assertEquals(0.0, stub.wallet("9000011111"), 0.0)
    }

    @Test
    fun signUpOfARegisteredMobileIsRefused() {
        waitForText("GET OTP")
        open("signup")
        type("Full Name", "Ravi")
        type("Mobile Number", mobile)
        type("Password", "secret22")
        click("SIGN UP")
        waitForText("Mobile number already registered")
    }

    @Test
    fun resetsForgottenPassword() {
        waitForText("GET OTP")
        open("forgot_password")
        type("Mobile Number", mobile)
        click("SEND OTP")
        // Unlike login, this screen is expected to show the full number.
        waitForText("OTP sent to +91 $mobile")
        type("OTP", stub.lastOtp(mobile))
        click("VERIFY")
        waitForText("New Password")
        // Submitting with no password is expected to be refused on screen before any request is
        // sent.
        click("RESET PASSWORD")
        waitForText("Enter a new password")
        type("New Password", "newpass1")
        click("RESET PASSWORD")
        click("BACK TO LOGIN")
        waitForText("GET OTP")
    }
}
