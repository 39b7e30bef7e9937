/*
 * Builds the QR payment screen from navigation arguments, together with the profile view model and
 * bearer token given at construction.
 */
package com.talvaria.SethGMatka

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.QRDisplayScreen
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

class QrDisplayRoute(
    private val navController: NavHostController,
    private val profileViewModel: ProfileViewModel,
    private val bearerToken: String
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Each string argument is percent-decoded with Uri.decode. A missing argument, or missing
        // arguments altogether, falls back to an empty string before decoding.
        val bhimLink = Uri.decode(backStackEntry.arguments?.getString("bhimLink") ?: "")
        val paytmLink = Uri.decode(backStackEntry.arguments?.getString("paytmLink") ?: "")
        val qrCheck = Uri.decode(backStackEntry.arguments?.getString("checkLink") ?: "")
        val orderId = Uri.decode(backStackEntry.arguments?.getString("orderId") ?: "")
        // The amount is read as an Int without decoding. Bundle.getInt gives 0 when the key is
        // absent, and the null-arguments case also yields 0.
        val amount = backStackEntry.arguments?.getInt("amount") ?: 0
        QRDisplayScreen(navController, bhimLink, paytmLink, qrCheck, orderId, amount, profileViewModel, bearerToken)
    }
}
