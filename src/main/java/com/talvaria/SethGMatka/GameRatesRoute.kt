/*
 * Turns GameRatesScreen into a navigation destination: invoking the instance composes the rates
 * screen and passes it the controller captured when the route was built.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.GameRatesScreen

class GameRatesRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        GameRatesScreen(navController)
    }
}
