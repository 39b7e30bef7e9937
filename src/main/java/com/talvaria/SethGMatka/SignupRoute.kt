/*
 * Shows the signup screen: the object holds only the nav controller and, when invoked, composes
 * SignupScreen with it, with no view model passed.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.screens.SignupScreen

internal class SignupRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SignupScreen(navController)
    }
}
