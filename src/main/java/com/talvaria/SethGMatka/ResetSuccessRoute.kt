/*
 * Shows the reset-success screen, which needs only the nav controller; invoking it composes
 * ResetSuccessScreen and reads neither the scope nor the entry.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.auth.ResetSuccessScreen

internal class ResetSuccessRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ResetSuccessScreen(navController)
    }
}
