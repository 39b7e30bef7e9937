/*
 * Composes TransactionScreen with a controller and token that are both fixed when the route is
 * constructed. The token is a val, so a different token needs a new route instance.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.TransactionScreen

class TransactionRoute(
    private val navController: NavHostController,
    private val token: String
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        TransactionScreen(navController, token)
    }
}
