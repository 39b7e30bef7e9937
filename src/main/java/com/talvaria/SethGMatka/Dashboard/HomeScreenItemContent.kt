/*
 * Draws one lazy-list item: a rounded card holding a row of four tap targets split by dividers.
 * Two targets open outside links built from the contact record, and two move to in-app routes
 * through the nav controller. The contact is held as a MutableState, and each click reads
 * contact.value only when tapped, so contact data that arrives after composition is still used. If
 * the contact or the needed field is null, the tap does nothing.
 */
package com.talvaria.SethGMatka.Dashboard

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CurrencyRupee
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.R
import com.talvaria.SethGMatka.Model.ContactData
import com.talvaria.SethGMatka.ui.theme.GoldTheme

internal class HomeScreenItemContent(
    private val context: Context,
    private val navController: NavController,
    private val contact: MutableState<ContactData?>
) {
    @Composable
    operator fun LazyItemScope.invoke() {

        // Puts an 8dp gap above the card, inside the same list item.
        Spacer(Modifier.height(8.dp))

        // Quick action card: contact links and wallet shortcuts
        Box(
            modifier         = Modifier.fillMaxWidth()
                .padding(horizontal = 12.dp)
                .shadow(8.dp, RoundedCornerShape(16.dp))
                .clip(RoundedCornerShape(16.dp))
                .background(homeQuickCardGradient),
            contentAlignment = Alignment.TopStart
        ) {
            // This 2dp strip is the Box's first child and sits at TopStart, so the Row drawn after
            // it paints over it wherever the two overlap.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .height(2.dp)
                    .background(GoldTheme.metallicBrushHorizontal)
            )
            // SpaceEvenly gives equal space around all seven children, meaning the four buttons
            // and the three dividers between them.
            Row(
                modifier              = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 3.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                QuickActionButton(
                    painterResource(id = R.drawable.telegramimg),
                    "Telegram",
                    25.dp,
                    37.dp,
                    11.sp,
                    Color.Unspecified,
                    onClick = {
                        val link = contact.value?.telegram_link
                        if (link != null) {
                            // The stored link is passed to Uri.parse unchanged, so it must already
                            // be a complete URI that some app can handle for ACTION_VIEW.
                            context.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(link))
                            )
                        }
                    }
                )
                VDivider()
                QuickActionButton(
                    painterResource(id = R.drawable.whatsapplogo),
                    "WhatsApp",
                    25.dp,
                    37.dp,
                    11.sp,
                    Color.Unspecified,
                    onClick = {
                        val number = contact.value?.whatsapp_number
                        if (number != null) {
                            context.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$number"))
                            )
                        }
                    }
                )
                VDivider()
                // This route string must match a destination in the nav graph, since Navigation
                // throws on a route it does not know.
                QuickActionButton(
                    Icons.Filled.AccountBalanceWallet,
                    "Add Funds",
                    25.dp,
                    37.dp,
                    11.sp,
                    Color(0xFF6EE98A),
                    onClick = { navController.navigate("add_money") }
                )
                VDivider()
                // As with add_money, this route must exist in the nav graph.
                QuickActionButton(
                    Icons.Filled.CurrencyRupee,
                    "Withdraw",
                    25.dp,
                    37.dp,
                    11.sp,
                    Color(0xFFFC8181),
                    onClick = { navController.navigate("withdrawal") }
                )
            }
        }
    }
}
