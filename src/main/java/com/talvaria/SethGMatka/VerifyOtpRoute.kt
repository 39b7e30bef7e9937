/*
 * Shows the OTP verification step: invoking the object composes VerifyOtpScreen with the held nav
 * controller and auth view model, reading no arguments from the back stack entry.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.auth.VerifyOtpScreen
import com.talvaria.SethGMatka.viewModel.AuthViewModel

internal class VerifyOtpRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        VerifyOtpScreen(navController, authViewModel)
    }
}
