package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.auth.ResetPassword
import com.talvaria.SethGMatka.viewModel.AuthViewModel

/**
 * Reset-password destination. The AuthViewModel comes from whoever builds the route, not from the
 * back stack entry, and no arguments are read.
 */
internal class ResetPasswordRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        ResetPassword(navController, authViewModel)
    }
}
