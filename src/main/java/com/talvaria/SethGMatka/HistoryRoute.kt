/*
 * Draws the history screen with a bearer token read from private shared preferences, and gives it
 * a back action that pops the navigation stack.
 */
package com.talvaria.SethGMatka

import android.content.Context
import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.HistoryScreen

class HistoryRoute(
    private val context: Context,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Preferences are read on every composition; an absent key gives an empty string, so the
        // screen then receives "Bearer " with nothing after it.
        val prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
        val token = prefs.getString("auth_token", "") ?: ""
        // Only whether a token exists is logged, never its value
        Log.d("NAV", "History token: " + if (token.isEmpty()) "empty" else "present")

        // Because remember is keyed on the controller, the back lambda stays the same across
        // recompositions.
        HistoryScreen(
            token = "Bearer $token",
            onBackClick = remember(navController) {
                { navController.popBackStack() }
            }
        )
    }
}
