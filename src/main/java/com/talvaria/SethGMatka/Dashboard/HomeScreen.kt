/*
 * Builds the home screen: a modal drawer around a top bar, a lazy list of quick actions and games,
 * and a bottom navigation bar. On entry it asks ProfileViewModel for the profile and fetches the
 * contact links. The wallet points and the drawer header are read from profileState whenever it
 * holds Success. Games load through ApiContent, and each open game's Play button navigates to the
 * bid route with the game's id and name. selectedRoute and contact are state owned here and handed
 * to HomeScreenDrawerContent and HomeScreenItemContent.
 */
package com.talvaria.SethGMatka.Dashboard

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Model.ApiClient
import com.talvaria.SethGMatka.Model.ContactData
import com.talvaria.SethGMatka.Model.Game
import com.talvaria.SethGMatka.viewModel.ProfileViewModel
import kotlinx.coroutines.launch

/** Home: wallet, quick actions, the games with Play, the drawer and the bottom bar. */
@Composable
fun HomeScreen(navController: NavController, profileViewModel: ProfileViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Starts at "home". The state object itself, not its value, goes to the drawer content.
    val selectedRoute = remember { mutableStateOf("home") }
    val contact = remember { mutableStateOf<ContactData?>(null) }
    val profileState by profileViewModel.profileState.collectAsState()
    // Any state other than Success, such as loading or an error, leaves profile null, so the name
    // and mobile are empty and points are 0.
    val profile = (profileState as? ProfileViewModel.ProfileState.Success)?.data?.data
    // toInt truncates, so a wallet of 250.9 shows as 250.
    val points = profile?.wallet_amount?.toInt() ?: 0

    // Keyed on Unit, this runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        val bearer = savedBearer(context)
        profileViewModel.fetchProfile(bearer)
        // A failed contact fetch leaves contact null instead of failing the screen.
        contact.value = runCatching { ApiClient.get(context).contact(bearer).data }.getOrNull()
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = AMPageBg) {
                HomeScreenDrawerContent(profile?.name ?: "", profile?.mobile ?: "", points, scope, drawerState, context, navController, selectedRoute)
            }
        }
    ) {
        Column(Modifier.fillMaxSize().background(AMPageBg)) {
            Row(
                Modifier.fillMaxWidth().background(AMTopBar).statusBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Opening the drawer is a suspend call, so it runs in the screen's remembered
                // coroutine scope.
                Icon(Icons.Default.Menu, "Menu", Modifier.size(26.dp).clickable { scope.launch { openDrawer(drawerState) } }, tint = AMGold)
                Spacer(Modifier.width(12.dp))
                Text("MATKA BAZAR", color = AMGold, fontSize = 20.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                Icon(Icons.Default.AccountBalanceWallet, null, tint = DGreen, modifier = Modifier.size(20.dp))
                Text(" $points", color = AMWhiteText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(12.dp))
                Icon(Icons.Default.Notifications, "Notifications", Modifier.size(26.dp).clickable { navController.navigate("notification") }, tint = AMGold)
            }
            // contact is passed as state rather than as its value, so the quick actions can see
            // the links once the effect above fills them in.
            val quickActions = HomeScreenItemContent(context, navController, contact)
            LazyColumn(Modifier.weight(1f)) {
                item { with(quickActions) { invoke() } }
                item { Spacer(Modifier.height(8.dp)) }
                item {
                    // Keyed on Unit, so the games load once while this item stays composed. A
                    // failure shows a Note in place of the list.
                    ApiContent(Unit, { games(savedBearer(context)) }) { games ->
                        Column(Modifier.padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            ListOrEmpty(games, "No games today") { GameCard(it, navController) }
                        }
                    }
                }
            }
            // The "home" comparison is fixed, so Home is always marked selected and tapping it
            // does nothing; the other entries navigate to their routes.
            NavigationBar(containerColor = AMTopBar) {
                listOf(
                    Triple("Home", Icons.Default.Home, "home"),
                    Triple("My Bids", Icons.Default.History, "history"),
                    Triple("Passbook", Icons.Default.AccountBalanceWallet, "transaction"),
                    Triple("Profile", Icons.Default.Person, "profile")
                ).forEach { (label, icon, route) ->
                    NavigationBarItem(
                        selected = route == "home",
                        onClick = { if (route != "home") navController.navigate(route) },
                        icon = { BottomNavigationBarIcon(icon, label) },
                        label = { BottomNavigationBarLabel(label, route == "home") }
                    )
                }
            }
        }
    }
}

@Composable
private fun GameCard(game: Game, navController: NavController) {
    Row(
        Modifier.fillMaxWidth().background(AMCardBg, RoundedCornerShape(12.dp)).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(game.name, color = AMGold, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text("Result: ${game.result ?: "***"}", color = AMWhiteText, fontSize = 14.sp)
            Text("Open ${game.open_time ?: "-"}  |  Close ${game.close_time ?: "-"}", color = DMuted, fontSize = 12.sp)
            // is_open drives both this label and whether Play appears.
            Text(if (game.is_open) "Market Open" else "Market Closed", color = if (game.is_open) DGreen else DError, fontSize = 12.sp)
        }
        if (game.is_open) {
            Button(
                onClick = { navController.navigate("delhi_bazar/${game.id}/${Uri.encode(game.name)}") },
                colors = ButtonDefaults.buttonColors(containerColor = AMGold, contentColor = Color(0xFF1A1200))
            ) { Text("Play") }
        } else {
            // A closed game shows only this label, with no way to bid.
            Box(Modifier.padding(8.dp)) { Text("Closed", color = DError, fontSize = 13.sp) }
        }
    }
}
