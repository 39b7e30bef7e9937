package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.Dashboard.HomeScreen
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

/**
 * Home destination. The route holds the ProfileViewModel, so screens built with the same instance
 * see one profile state.
 */
internal class HomeRoute(
    private val navController: NavHostController,
    private val profileViewModel: ProfileViewModel
) :
    Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        HomeScreen(
            navController = navController,
            profileViewModel = profileViewModel,
        )
    }
}
