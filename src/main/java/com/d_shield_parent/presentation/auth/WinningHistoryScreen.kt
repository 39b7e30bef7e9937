/*
 * Shows the user's winning bids in a Page. ApiContent fetches them with the token and reloads when
 * the token changes. Each win becomes an InfoCard, and an empty list shows a note instead.
 */
package com.d_shield_parent.presentation.auth

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Dashboard.ApiContent
import com.talvaria.SethGMatka.Dashboard.InfoCard
import com.talvaria.SethGMatka.Dashboard.ListOrEmpty
import com.talvaria.SethGMatka.Dashboard.Page

/** The user's winning bids and what each won; token is the saved token, without "Bearer ". */
@Composable
fun WinningHistoryScreen(navController: NavController, token: String) {
    Page("Winning History", navController) {
        ApiContent(token, { winningHistory("Bearer $token") }) { wins ->
            ListOrEmpty(wins, "No winnings yet") {
                // toInt drops the fraction, so a win of 180.75 shows as ₹180, and a null amount
                // shows ₹0.
                InfoCard(it.game_name ?: "", "Number ${it.number}  ·  ${it.points} points", "Won ₹${it.win_amount?.toInt() ?: 0}", it.created_at ?: "")
            }
        }
    }
}
