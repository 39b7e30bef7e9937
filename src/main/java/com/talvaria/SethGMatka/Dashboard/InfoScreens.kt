/*
 * Simple drawer screens, each wrapped in a Page. Most fetch one backend list through ApiContent
 * with savedBearer and show each row as an InfoCard; keying on Unit means each list loads once per
 * visit. ProfileScreen instead follows ProfileViewModel's state, and ContactUsScreen opens outside
 * apps with ACTION_VIEW intents. HowToPlay and PrivacyPolicy show fixed text, and
 * ResultWebViewScreen embeds a page whose address is built from the base_url resource.
 */
package com.talvaria.SethGMatka.Dashboard

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.talvaria.SethGMatka.R
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

/** The user's name, mobile and wallet, fetched again on entry. */
@Composable
fun ProfileScreen(navController: NavController, viewModel: ProfileViewModel) {
    val context = LocalContext.current
    // Refetches on every entry; until the view model publishes a new state, whatever state it last
    // held is shown.
    LaunchedEffect(Unit) { viewModel.fetchProfile(savedBearer(context)) }
    val state by viewModel.profileState.collectAsState()
    Page("My Profile", navController) {
        when (val s = state) {
            is ProfileViewModel.ProfileState.Loading -> Note("Loading...")
            is ProfileViewModel.ProfileState.Error -> Note(s.message, DError)
            is ProfileViewModel.ProfileState.Success -> {
                // s.data is the response and its data is the profile. A null profile shows "-" for
                // name and mobile and 0 points.
                val p = s.data.data
                InfoCard("Name", p?.name ?: "-")
                InfoCard("Mobile", p?.mobile ?: "-")
                InfoCard("Wallet", "${p?.wallet_amount?.toInt() ?: 0} points")
            }
        }
    }
}

@Composable
fun NotificationScreen(navController: NavController) {
    val context = LocalContext.current
    Page("Notifications", navController) {
        ApiContent(Unit, { notifications(savedBearer(context)) }) { list ->
            ListOrEmpty(list, "No notifications") { InfoCard(it.title ?: "", it.message ?: "", it.created_at ?: "") }
        }
    }
}

/** Telegram and WhatsApp from the backend's contact links; a missing link does nothing. */
@Composable
fun ContactUsScreen(navController: NavController) {
    val context = LocalContext.current
    // A local helper so both buttons open their links the same way.
    fun open(uri: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    Page("Contact Us", navController) {
        Note("Reach us for any help with deposits, withdrawals or games.")
        ApiContent(Unit, { contact(savedBearer(context)) }) { contact ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                QuickActionButton(painterResource(R.drawable.telegramimg), "Telegram", 40.dp, 60.dp, 14.sp, Color.Unspecified) {
                    // A null link makes the tap do nothing.
                    contact.telegram_link?.let { open(it) }
                }
                QuickActionButton(painterResource(R.drawable.whatsapplogo), "WhatsApp", 40.dp, 60.dp, 14.sp, Color.Unspecified) {
                    // A WhatsApp wa.me address is built from the raw number exactly as the backend
                    // sends it.
                    contact.whatsapp_number?.let { open("https://wa.me/$it") }
                }
            }
        }
    }
}

@Composable
fun GameRatesScreen(navController: NavController) {
    val context = LocalContext.current
    Page("Game Rates", navController) {
        // Each rate becomes a card with its name as the title and its rate as the single line
        // below.
        ApiContent(Unit, { gameRates(savedBearer(context)) }) { rates ->
            ListOrEmpty(rates, "No rates") { InfoCard(it.name, it.rate) }
        }
    }
}

/** Past results, one card per game. */
@Composable
fun ChartScreen(navController: NavController) {
    val context = LocalContext.current
    Page("Charts", navController) {
        ApiContent(Unit, { results(savedBearer(context)) }) { results ->
            ListOrEmpty(results.groupBy { it.game_name }.toList(), "No results yet") { (game, rows) ->
                InfoCard(game, *rows.map { "${it.date}    ${it.result}" }.toTypedArray())
            }
        }
    }
}

@Composable
fun HowToPlayScreen(navController: NavController) {
    Page("How To Play", navController) {
        // Fixed text only; this screen does not check the ranges it quotes.
        InfoCard("1. Add funds", "Tap Add Funds, enter 50 to 10000 and pay by UPI. The points reach your wallet once paid.")
        InfoCard("2. Pick a game", "Open games show Play on the home screen. A closed game takes no bids.")
        InfoCard("3. Place bids", "Enter a two-digit number from 00 to 99 and the points, add as many bids as you like and submit them.")
        InfoCard("4. Results", "When the result is declared, a bid on the winning number pays at the game rate.")
        InfoCard("5. Withdraw", "Save your bank details, then request a withdrawal in the withdraw time.")
    }
}

@Composable
fun PrivacyPolicyScreen(navController: NavController) {
    Page("Privacy Policy", navController) {
        InfoCard("Information we keep", "Your name, mobile number, bank details, bids and wallet transactions.")
        InfoCard("How we use it", "Only to run your account, pay your winnings and answer your requests.")
        InfoCard("Sharing", "We do not sell your data. It is shared only with payment partners to move your money.")
        InfoCard("Contact", "Write to us from Contact Us for any question about your data.")
    }
}

/** The backend's live results page in a WebView. */
@Composable
fun ResultWebViewScreen(navController: NavController) {
    // This is plain concatenation, so the base_url resource needs its trailing slash for the path
    // to come out right.
    val url = LocalContext.current.getString(R.string.base_url) + "results"
    Page("Live Results", navController) {
        // A WebViewClient keeps link navigation inside this WebView instead of handing links to a
        // browser. The factory runs once, so the URL loads once per visit.
        AndroidView(factory = { WebView(it).apply { webViewClient = WebViewClient(); loadUrl(url) } }, modifier = Modifier.fillMaxWidth())
        Text(url, color = DMuted, fontSize = 10.sp)
    }
}
