/*
 * Runs the password reset as four screens on one shared AuthViewModel. Each screen checks its
 * input locally, then calls the view model, and AuthStateEffect moves to the next route when the
 * answer arrives.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.viewModel.AuthViewModel

/** Step 1 of forgot password: the registered mobile, to which an OTP is sent. */
@Composable
fun ForgotPassword(navController: NavController, vm: AuthViewModel) {
    var mobile by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    val loading = AuthStateEffect(vm, { error = it }) { navController.navigate("verify_otp") }
    // error is set first and the call is made only when it is empty, so a 9-digit mobile shows the
    // message and sends nothing.
    AuthForm("Forgot Password", navController, "SEND OTP", error, loading, onSubmit = {
        error = if (mobile.length != 10) "Enter a valid 10-digit number" else ""
        if (error.isEmpty()) vm.forgotPassword(mobile)
    }) {
        Text("Enter your registered mobile number", color = LMuted, fontSize = 13.sp)
        // Editing clears the error, so a stale message does not stay under corrected input.
        AuthField("Mobile Number", mobile, { mobile = it; error = "" }, digits = true, maxLength = 10)
    }
}

/** Step 2: the 6-digit OTP sent to the mobile of step 1. */
@Composable
fun VerifyOtpScreen(navController: NavController, vm: AuthViewModel) {
    var otp by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    // A failed check also empties the OTP, so all six digits are typed again.
    val loading = AuthStateEffect(vm, { error = it; otp = "" }) { navController.navigate("reset_password") }
    AuthForm("Verify OTP", navController, "VERIFY", error, loading, onSubmit = {
        error = if (otp.length != 6) "Enter all 6 digits" else ""
        if (error.isEmpty()) vm.verifyResetOtp(otp)
    }) {
        Text("OTP sent to +91 ${vm.resetMobile}", color = LMuted, fontSize = 13.sp)
        AuthField("OTP", otp, { otp = it; error = "" }, digits = true, maxLength = 6)
    }
}

/** Step 3: the new password. */
@Composable
fun ResetPassword(navController: NavController, vm: AuthViewModel) {
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    val loading = AuthStateEffect(vm, { error = it }) {
        // Popping up to forgot_password inclusive removes the whole reset flow from the back
        // stack, so Back from the success screen skips it.
        navController.navigate("reset_success") { popUpTo("forgot_password") { inclusive = true } }
    }
    AuthForm("Reset Password", navController, "RESET PASSWORD", error, loading, onSubmit = {
        error = if (password.isBlank()) "Enter a new password" else ""
        if (error.isEmpty()) vm.resetPassword(password)
    }) {
        AuthField("New Password", password, { password = it; error = "" }, password = true)
    }
}

/** Step 4: the password is reset; the button goes back to login. */
@Composable
fun ResetSuccessScreen(navController: NavController) {
    // popUpTo login inclusive drops the existing login entry and everything above it before a
    // fresh login is pushed, so only one login stays on the stack.
    AuthForm("Password Reset", navController, "BACK TO LOGIN", "", false, onSubmit = {
        navController.navigate("login") { popUpTo("login") { inclusive = true } }
    }) {
        Text("Your password has been reset successfully.", color = LGold, fontSize = 16.sp)
    }
}
