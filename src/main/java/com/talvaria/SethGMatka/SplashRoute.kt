/*
 * Adapts the splash screen into a route body that a navigation graph can call with its animation
 * scope and back stack entry.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class SplashRoute(
    private val navController: NavHostController,
    private val activity: MainActivity
) {

    /**
     * The screen receives the application context taken from the activity, not the activity
     * itself.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SplashScreen(navController, activity.applicationContext)
    }
}
