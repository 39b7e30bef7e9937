/*
 * Opening the drawer suspends, so this must be called from a coroutine.
 */
package com.talvaria.SethGMatka.Dashboard

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
