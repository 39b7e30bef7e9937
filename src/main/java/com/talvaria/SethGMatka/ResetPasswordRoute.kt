/*
 * Shows the reset-password step: invoking the object composes ResetPassword with the held nav
 * controller and auth view model, and reads nothing from the back stack entry.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.auth.ResetPassword
import com.talvaria.SethGMatka.viewModel.AuthViewModel

internal class ResetPasswordRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ResetPassword(navController, authViewModel)
    }
}
