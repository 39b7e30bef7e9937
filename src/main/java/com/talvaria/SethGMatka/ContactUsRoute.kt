/*
 * Turns ContactUsScreen into a navigation destination: invoking the instance composes that screen
 * with the stored controller, which the screen can use to navigate onward or back.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.ContactUsScreen

class ContactUsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ContactUsScreen(navController)
    }
}
