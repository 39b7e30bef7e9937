/*
 * Turns ResultWebViewScreen into a navigation destination: invoking the instance composes that
 * web-view screen and passes it the controller stored when the route was built.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.ResultWebViewScreen

class ResultWebViewRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ResultWebViewScreen(navController)
    }
}
