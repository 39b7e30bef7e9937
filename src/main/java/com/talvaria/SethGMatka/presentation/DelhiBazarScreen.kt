/*
 * Collects a list of bids for one game and sends them in one request. The wallet figure comes from
 * the shared ProfileViewModel, which is refreshed on entry and after each accepted submission.
 * Bids live only in this screen's state until Submit Bids copies them into a BidRequest.
 */
package com.talvaria.SethGMatka.presentation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Dashboard.AMWhiteText
import com.talvaria.SethGMatka.Dashboard.DError
import com.talvaria.SethGMatka.Dashboard.AMGold
import com.talvaria.SethGMatka.Dashboard.DGreen
import com.talvaria.SethGMatka.Dashboard.GoldButton
import com.talvaria.SethGMatka.Dashboard.InfoCard
import com.talvaria.SethGMatka.Dashboard.Page
import com.talvaria.SethGMatka.Dashboard.savedBearer
import com.talvaria.SethGMatka.Model.ApiClient
import com.talvaria.SethGMatka.Model.Bid
import com.talvaria.SethGMatka.Model.BidRequest
import com.talvaria.SethGMatka.auth.AuthField
import com.talvaria.SethGMatka.viewModel.ProfileViewModel
import kotlinx.coroutines.launch

/** Bids on a game: a two-digit number and points each, listed with their total, then submitted. */
@Composable
fun DelhiBazarScreen(navController: NavController, gameId: Int, gameName: String, profileViewModel: ProfileViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val profileState by profileViewModel.profileState.collectAsState()
    // Only a Success state shows a balance; while loading or after an error it reads 0. toInt
    // drops the fraction, so 150.75 shows as 150.
    val wallet = (profileState as? ProfileViewModel.ProfileState.Success)?.data?.data?.wallet_amount?.toInt() ?: 0
    val bids = remember { mutableStateListOf<Bid>() }
    var number by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var failed by remember { mutableStateOf(false) }
    var sending by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { profileViewModel.fetchProfile(savedBearer(context)) }

    Page(gameName, navController) {
        InfoCard("Wallet", "$wallet points")
        // The field takes at most two digits and Add Bid wants exactly two, so 7 must be entered
        // as 07.
        AuthField("Number (00-99)", number, { number = it }, digits = true, maxLength = 2)
        AuthField("Points", points, { points = it }, digits = true, maxLength = 6)
        GoldButton("Add Bid") {
            val p = points.toIntOrNull() ?: 0
            // failed starts true and only the accepting branch clears it, so either rejection
            // message shows in the error colour; acceptance sets the message empty, which hides
            // the line.
            failed = true
            message = when {
                number.length != 2 -> "Enter a number from 00 to 99"
                p <= 0 -> "Enter the points"
                else -> { bids.add(Bid(number, p)); number = ""; points = ""; failed = false; "" }
            }
        }
        bids.forEachIndexed { i, bid ->
            Row(Modifier.fillMaxWidth()) {
                Text("${i + 1}.  ${bid.number}", color = AMWhiteText, fontSize = 15.sp, modifier = Modifier.weight(1f))
                Text("${bid.points} points", color = AMWhiteText, fontSize = 15.sp)
            }
        }
        // Sums the queued points: bids of 10 and 25 show "Total: 35 points".
        Text("Total: ${bids.sumOf { it.points }} points", color = AMGold, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        if (message.isNotEmpty()) Text(message, color = if (failed) DError else DGreen, fontSize = 13.sp)
        // Disabled when nothing is queued and while a request is in flight, so one list cannot be
        // sent twice at once.
        GoldButton("Submit Bids", enabled = bids.isNotEmpty() && !sending) {
            sending = true
            scope.launch {
                val bearer = savedBearer(context)
                // toList sends a copy of the list as it stood; runCatching turns a thrown network
                // or parse error into a failure instead of a crash.
                val response = runCatching { ApiClient.get(context).placeBids(bearer, BidRequest(gameId, bids.toList())) }
                // A missing response and a success other than true both count as failed.
                failed = response.getOrNull()?.success != true
                // A response shows its own message, or nothing; an exception shows its message, or
                // "Network error" when it has none.
                message = response.fold({ it.message ?: "" }, { it.message ?: "Network error" })
                if (!failed) { bids.clear(); profileViewModel.fetchProfile(bearer) }
                // Cleared on every path, so the button comes back after a failure too.
                sending = false
            }
        }
    }
}
