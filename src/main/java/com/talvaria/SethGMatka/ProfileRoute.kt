/*
 * Shows the profile dashboard screen, passing the constructor's nav controller and profile view
 * model to ProfileScreen each time it is invoked.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.Dashboard.ProfileScreen
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

internal class ProfileRoute(
    private val navController: NavHostController,
    private val profileViewModel: ProfileViewModel
) {
    /**
     * Declaring invoke as an operator lets an instance be called like a composable function with a
     * scope and entry.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ProfileScreen(navController = navController, viewModel = profileViewModel)
    }
}
