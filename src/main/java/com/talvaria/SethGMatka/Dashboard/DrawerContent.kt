/*
 * Describes and draws the side drawer. getDrawerMenuItems builds a fixed list of title, icon and
 * route string, and its order is the drawer's order. DrawerContent draws a header with the user's
 * details, then one row per item, comparing each route with selectedRoute to highlight the current
 * one. A tap only reports the item's route through onItemClick, logout included, so navigating and
 * logging out are left to the caller.
 */
package com.talvaria.SethGMatka.Dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.ContactSupport
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * route is the string handed to onItemClick and compared with selectedRoute. Two items sharing a
 * route would both highlight.
 */
data class DrawerMenuItem(val title: String, val icon: ImageVector, val route: String)

/** The drawer's items: home, each drawer screen, and logout. */
fun getDrawerMenuItems(): List<DrawerMenuItem> = listOf(
    DrawerMenuItem("Home", Icons.Default.Home, "home"),
    DrawerMenuItem("My Profile", Icons.Default.Person, "profile"),
    DrawerMenuItem("Bid History", Icons.Default.History, "history"),
    DrawerMenuItem("Winning History", Icons.Default.EmojiEvents, "winning_history"),
    DrawerMenuItem("Transactions", Icons.Default.ReceiptLong, "transaction"),
    DrawerMenuItem("Withdrawal History", Icons.Default.Payments, "withdrawal_history"),
    DrawerMenuItem("Bank Details", Icons.Default.AccountBalance, "bank_details"),
    DrawerMenuItem("Game Rates", Icons.Default.Star, "game_rates"),
    DrawerMenuItem("Charts", Icons.Default.BarChart, "chart"),
    DrawerMenuItem("Live Results", Icons.Default.Tv, "result_webview"),
    DrawerMenuItem("How To Play", Icons.Default.Help, "how_to_play"),
    DrawerMenuItem("Contact Us", Icons.Default.ContactSupport, "contact_us"),
    DrawerMenuItem("Privacy Policy", Icons.Default.Policy, "privacy_policy"),
    DrawerMenuItem("Logout", Icons.Default.Logout, "logout")
)

/** The user's name, phone and points over one row per item; the selected row is marked. */
@Composable
fun DrawerContent(
    userName: String,
    userPhone: String,
    userPoints: Int,
    drawerMenuItems: List<DrawerMenuItem>,
    selectedRoute: String,
    onItemClick: (String) -> Unit
) {
    /**
     * The whole drawer scrolls, so all fourteen rows stay reachable on short screens.
     */
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        Column(Modifier.fillMaxWidth().background(AMCardBg).padding(20.dp)) {
            Text(userName, color = AMGold, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(userPhone, color = AMWhiteText, fontSize = 14.sp)
            // userPoints is shown exactly as given; the caller decides how a fractional wallet is
            // rounded.
            Text("Points: $userPoints", color = DGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        // A faint gold line at 30% alpha separates the header from the rows.
        HorizontalDivider(color = AMGold.copy(alpha = 0.3f))
        // selected is an exact string match. If selectedRoute matches no route, no row is
        // highlighted.
        drawerMenuItems.forEach { item ->
            val selected = item.route == selectedRoute
            // clickable comes before padding, so the whole padded row takes the tap, and the
            // background fills that same area.
            Row(
                Modifier.fillMaxWidth().background(if (selected) AMCardBg else AMPageBg)
                    .clickable { onItemClick(item.route) }.padding(horizontal = 20.dp, vertical = 13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The null content description is deliberate: the title text beside the icon
                // already names the row.
                Icon(item.icon, null, tint = if (selected) AMGold else DMuted, modifier = Modifier.size(22.dp))
                Spacer(Modifier.width(16.dp))
                Text(item.title, color = if (selected) AMGold else AMWhiteText, fontSize = 15.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
            }
        }
    }
}
