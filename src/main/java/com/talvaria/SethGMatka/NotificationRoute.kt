package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talvaria.SethGMatka.Dashboard.NotificationScreen

/**
 * Destination content for the notification screen. Scope and back stack entry are ignored; only
 * navController is used.
 */
internal class NotificationRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        NotificationScreen(
            navController = navController
        )
    }
}
