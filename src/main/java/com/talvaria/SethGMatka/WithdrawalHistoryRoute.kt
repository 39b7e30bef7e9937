/*
 * Turns WithdrawalHistoryScreen into a navigation destination: invoking the instance composes the
 * withdrawal list and passes it the controller captured when this route was created.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.WithdrawalHistoryScreen

class WithdrawalHistoryRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        WithdrawalHistoryScreen(navController)
    }
}
