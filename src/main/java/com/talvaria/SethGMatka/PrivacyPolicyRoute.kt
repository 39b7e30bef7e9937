/*
 * Turns PrivacyPolicyScreen into a navigation destination: invoking the instance composes the
 * policy screen and passes it the controller held since this route was constructed.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.PrivacyPolicyScreen

class PrivacyPolicyRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        PrivacyPolicyScreen(navController)
    }
}
