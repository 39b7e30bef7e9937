/*
 * Turns ChartScreen into a navigation destination: calling the instance with a transition scope
 * and back stack entry draws the chart using the controller kept since construction.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.ChartScreen

class ChartRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ChartScreen(navController)
    }
}
