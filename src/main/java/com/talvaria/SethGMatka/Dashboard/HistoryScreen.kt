/*
 * Shows the bid history. HistoryScreen loads the bids through ApiContent, keyed on the token so a
 * new token reloads them, and lays them out as HistoryCard rows in a LazyColumn. It builds its own
 * Column and TopBar rather than using Page, because Page's scrolling column would give a
 * LazyColumn unbounded height.
 */
package com.talvaria.SethGMatka.Dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvaria.SethGMatka.Model.HistoryItem

/** The user's bids, newest first, each a HistoryCard. */
@Composable
fun HistoryScreen(token: String, onBackClick: () -> Unit) {
    Column(Modifier.fillMaxSize().background(AMPageBg)) {
        TopBar("Bid History", onBackClick)
        // The token goes to bidHistory exactly as passed; no "Bearer " prefix is added here.
        ApiContent(token, { bidHistory(token) }) { items ->
            if (items.isEmpty()) Note("No bids yet")
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Each row's key is built from its id, over the same items list that gives the
                // count and the content.
                items(
                    items.size,
                    ItemKeyFunction({ it.id }, items)::invoke,
                    ItemContentTypeFunction(NullKeyFunction.INSTANCE, items),
                    HistoryItemContent(items).content
                )
            }
        }
    }
}

/** One bid: game, number, points, date and status (a win shows the amount won). */
@Composable
fun HistoryCard(item: HistoryItem) {
    Column(Modifier.fillMaxWidth().background(AMCardBg, RoundedCornerShape(12.dp)).padding(14.dp)) {
        Row {
            Text(item.game_name ?: "", color = AMGold, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // Only status "WIN" shows the amount, truncated by toInt. Other statuses show as text:
            // "LOST" in red, anything else muted, and null as blank.
            Text(
                if (item.status == "WIN") "WIN ₹${item.win_amount?.toInt() ?: 0}" else item.status ?: "",
                color = when (item.status) { "WIN" -> DGreen; "LOST" -> DError; else -> DMuted },
                fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
        }
        Text("Number: ${item.number ?: ""}    Points: ${item.points}", color = AMWhiteText, fontSize = 14.sp)
        Text(item.created_at ?: "", color = DMuted, fontSize = 12.sp)
    }
}
