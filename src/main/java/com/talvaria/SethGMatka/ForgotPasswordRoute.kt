/*
 * Shows the forgot-password step: invoking the object composes ForgotPassword with the nav
 * controller and auth view model held since construction, without reading the scope or entry.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.auth.ForgotPassword
import com.talvaria.SethGMatka.viewModel.AuthViewModel

internal class ForgotPasswordRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ForgotPassword(navController, authViewModel)
    }
}
