/*
 * Adapts the withdrawal screen into a route body that a navigation graph can call with its
 * animation scope and back stack entry.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.WithdrawalMoneyScreen

class WithdrawalRoute(
    private val navController: NavHostController
) {

    /**
     * Both parameters are ignored, so only the stored controller reaches the screen.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        WithdrawalMoneyScreen(navController)
    }
}
