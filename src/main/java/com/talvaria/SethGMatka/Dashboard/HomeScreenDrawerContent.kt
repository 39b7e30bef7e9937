/*
 * Builds the navigation drawer's body from the menu items and turns each item tap into a route
 * change. Each tap launches the drawer close without waiting for it. It then logs out, marks home
 * as selected without navigating, or records the chosen route and navigates to it. DrawerContent
 * gets the route read at composition so it can highlight the selected item.
 */
package com.talvaria.SethGMatka.Dashboard

import android.content.Context
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Model.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun HomeScreenDrawerContent(
    userName: String,
    userPhone: String,
    userPoints: Int,
    scope: CoroutineScope,
    drawerState: DrawerState,
    context: Context,
    navController: NavController,
    selectedRoute: MutableState<String>
) {
    val drawerMenuItems = getDrawerMenuItems()
    val currentRoute = selectedRoute.value

    // Remembered on scope, drawer state, context and controller, so the callback is rebuilt only
    // when one of these changes.
    val onRouteSelected: (String) -> Unit = remember(scope, drawerState, context, navController) {
        { route: String ->
            scope.launch { drawerState.close() }
            if (route == "logout") {
                TokenManager.clearToken(context)
                // Clear the whole back stack so the user cannot go back after logging out
                navController.navigate("login") {
                    popUpTo(0) { inclusive = true }
                }
            } else if (route == "home") {
                // Home only changes the highlight; no navigation happens.
                selectedRoute.value = "home"
            } else {
                selectedRoute.value = route
                navController.navigate(route)
            }
        }
    }

    DrawerContent(
        userName = userName,
        userPhone = userPhone,
        userPoints = userPoints,
        drawerMenuItems = drawerMenuItems,
        selectedRoute = currentRoute,
        onItemClick = onRouteSelected
    )
}
