/*
 * Turns HowToPlayScreen into a navigation destination: invoking the instance composes the
 * instructions screen and passes it the controller stored when the route was created.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.HowToPlayScreen

class HowToPlayRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        HowToPlayScreen(navController)
    }
}
