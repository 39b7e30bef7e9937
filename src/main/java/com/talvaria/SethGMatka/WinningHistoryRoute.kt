/*
 * Turns WinningHistoryScreen into a navigation destination, and supplies the controller and the
 * user's token whenever the instance is invoked.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Model.TokenManager
import com.d_shield_parent.presentation.auth.WinningHistoryScreen

class WinningHistoryRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val context = LocalContext.current
        // The token is looked up through TokenManager on each composition using the composition's
        // context, rather than being fixed at construction as in TransactionRoute.
        val token = TokenManager.getToken(context)
        WinningHistoryScreen(
            navController = navController,
            token = token
        )
    }
}
