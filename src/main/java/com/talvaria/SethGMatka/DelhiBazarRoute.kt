/*
 * Shows the Delhi Bazar game screen for a back stack entry. It reads the game id and name from the
 * entry's route arguments, then passes them to DelhiBazarScreen along with the nav controller and
 * profile view model.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.presentation.DelhiBazarScreen
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

internal class DelhiBazarRoute(
    private val navController: NavHostController,
    private val profileViewModel: ProfileViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Missing or non-numeric route arguments fall back to id 0 and name "Game".
        val gameId = backStackEntry.arguments?.getString("gameId")?.toIntOrNull() ?: 0
        // The name is used exactly as given, so an empty string argument is kept; only an absent
        // argument becomes "Game".
        val gameName = backStackEntry.arguments?.getString("gameName") ?: "Game"

        DelhiBazarScreen(navController, gameId = gameId, gameName = gameName,profileViewModel = profileViewModel)
    }
}
