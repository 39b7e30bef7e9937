/*
 * Shows the home dashboard: each call composes HomeScreen with the nav controller and profile view
 * model given at construction, so the same ProfileViewModel instance backs every call.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.Dashboard.HomeScreen
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

internal class HomeRoute(
    private val navController: NavHostController,
    private val profileViewModel: ProfileViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        HomeScreen(
            navController = navController,
            profileViewModel = profileViewModel,
        )
    }
}
