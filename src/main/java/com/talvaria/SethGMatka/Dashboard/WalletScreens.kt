/*
 * Wallet screens. QRDisplayScreen shows a payment order as a QR code drawn by qrBitmap, plus UPI
 * app links, and checks the order's status only when the user taps; a PAID answer refreshes the
 * profile and offers a way home. WithdrawalMoneyScreen, BankDetailsScreen and the history screens
 * call ApiClient with savedBearer or a passed token. The forms keep their fields in remembered
 * state and write the backend's or the exception's message into a message line. Withdrawal amounts
 * are range-checked before sending, and blank bank fields stop a save before any call.
 */
package com.talvaria.SethGMatka.Dashboard

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.talvaria.SethGMatka.Model.ApiClient
import com.talvaria.SethGMatka.Model.BankDetails
import com.talvaria.SethGMatka.Model.WithdrawTimingResponse
import com.talvaria.SethGMatka.auth.AuthField
import com.talvaria.SethGMatka.viewModel.ProfileViewModel
import kotlinx.coroutines.launch

/** The QR code of a UPI link, black on white. */
private fun qrBitmap(text: String, size: Int = 400): Bitmap {
    // QRCodeWriter returns a size-by-size BitMatrix, read as matrix[x, y].
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
    // The flat array is row-major: index i is column i % size and row i / size. With size 400,
    // index 401 is (1, 1).
    val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) android.graphics.Color.BLACK else android.graphics.Color.WHITE }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

/** A payment order: its QR code and UPI links, and a check of its status through checkLink. */
@Composable
fun QRDisplayScreen(
    navController: NavController,
    bhimLink: String,
    paytmLink: String,
    qrCheck: String,
    orderId: String,
    amount: Int,
    profileViewModel: ProfileViewModel,
    bearerToken: String
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on bhimLink, so the 400-pixel bitmap is built once per link rather than on every
    // recomposition.
    val qr = remember(bhimLink) { qrBitmap(bhimLink).asImageBitmap() }
    var status by remember { mutableStateOf("") }
    var paid by remember { mutableStateOf(false) }
    fun open(link: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    Page("Pay ₹$amount", navController) {
        InfoCard("Amount: ₹$amount", "Order: $orderId")
        Image(qr, "Payment QR code", Modifier.size(240.dp).align(Alignment.CenterHorizontally).background(Color.White).padding(8.dp))
        GoldButton("Pay with BHIM UPI") { open(bhimLink) }
        GoldButton("Pay with Paytm") { open(paytmLink) }
        GoldButton("Check Payment Status") {
            scope.launch {
                val answer = runCatching { ApiClient.get(context).paymentStatus(qrCheck, bearerToken) }
                // On a successful call the backend's message wins, then the status, then an empty
                // string. A thrown call shows the exception's message.
                status = answer.fold({ it.message ?: it.status ?: "" }, { it.message ?: "Network error" })
                // Only an exact "PAID" status marks the order paid. It also refetches the profile
                // with bearerToken, so screens reading the view model see the new balance.
                if (answer.getOrNull()?.status == "PAID") { paid = true; profileViewModel.fetchProfile(bearerToken) }
            }
        }
        if (status.isNotEmpty()) Text(status, color = if (paid) DGreen else AMGold, fontSize = 15.sp)
        // popUpTo "home" inclusive removes the back stack down through the existing home entry, so
        // pressing back on the new home does not return to this payment.
        if (paid) GoldButton("Go to Home") { navController.navigate("home") { popUpTo("home") { inclusive = true } } }
    }
}

/** The withdraw window and balance, and a request for an amount within the limits. */
@Composable
fun WithdrawalMoneyScreen(navController: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val api = ApiClient.get(context)
    var timing by remember { mutableStateOf<WithdrawTimingResponse?>(null) }
    var balance by remember { mutableStateOf<Double?>(null) }
    var amount by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        val bearer = savedBearer(context)
        // Each fetch fails on its own. A failed timing call hides the window card, and a failed
        // balance call shows ₹0.
        timing = runCatching { api.withdrawTiming(bearer) }.getOrNull()
        balance = runCatching { api.withdrawBalance(bearer).withdrawable_balance }.getOrNull()
    }
    // Empty or non-numeric input counts as 0. Five digits always fit in an Int.
    val value = amount.toIntOrNull() ?: 0
    Page("Withdraw", navController) {
        timing?.let { InfoCard("Withdraw Time", "${it.start_time_formatted ?: "-"} to ${it.end_time_formatted ?: "-"}", it.message ?: "") }
        InfoCard("Withdrawable Balance", "₹${balance?.toInt() ?: 0}")
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            InfoChip("Min. Withdraw : ₹100", Modifier.weight(1f))
            InfoChip("Max. Withdraw : ₹10000", Modifier.weight(1f))
        }
        AuthField("Amount", amount, { amount = it; message = "" }, digits = true, maxLength = 5)
        // Empty input shows no error but still disables the button. For example, "50" shows the
        // error, while "10000" is accepted.
        if (amount.isNotEmpty() && value !in 100..10_000) Note("Amount must be between ₹100 and ₹10000", DError)
        GoldButton("Request Withdrawal", enabled = value in 100..10_000) {
            scope.launch {
                val answer = runCatching { api.withdraw(savedBearer(context), mapOf("amount" to value.toDouble())) }
                message = answer.fold({ it.message ?: "" }, { it.message ?: "Network error" })
                // Only a successful answer replaces the balance with the backend's figure and
                // clears the field. A failure keeps the typed amount for another try.
                answer.getOrNull()?.takeIf { it.success }?.let { balance = it.withdrawable_balance; amount = "" }
            }
        }
        if (message.isNotEmpty()) Note(message, AMGold)
    }
}

@Composable
fun WithdrawalHistoryScreen(navController: NavController) {
    // No token comes from the route: the screen reads the saved one.
    val token = savedBearer(LocalContext.current)
    Page("Withdrawal History", navController) {
        ApiContent(token, { withdrawHistory(token) }) { list ->
            ListOrEmpty(list, "No withdrawals yet") { InfoCard("₹${it.amount.toInt()}", it.status ?: "", it.created_at ?: "") }
        }
    }
}

/** The wallet ledger: every credit and debit. */
@Composable
fun TransactionScreen(navController: NavController, token: String) {
    Page("Transactions", navController) {
        ApiContent(token, { transactions(token) }) { list ->
            ListOrEmpty(list, "No transactions yet") {
                // Any type other than "CREDIT" is shown with a minus sign.
                InfoCard("${if (it.type == "CREDIT") "+" else "-"} ₹${it.amount.toInt()}", it.description ?: "", it.created_at ?: "")
            }
        }
    }
}

/** The saved bank account, editable; all four fields are needed to save. */
@Composable
fun BankDetailsScreen(navController: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val api = ApiClient.get(context)
    var holder by remember { mutableStateOf("") }
    var number by remember { mutableStateOf("") }
    var ifsc by remember { mutableStateOf("") }
    var bank by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        // A failed fetch, or one with no data, leaves all four fields blank; null fields become
        // empty strings.
        runCatching { api.bankDetails(savedBearer(context)).data }.getOrNull()?.let {
            holder = it.account_holder ?: ""; number = it.account_number ?: ""; ifsc = it.ifsc ?: ""; bank = it.bank_name ?: ""
        }
    }
    Page("Bank Details", navController) {
        AuthField("Account Holder Name", holder, { holder = it })
        AuthField("Account Number", number, { number = it }, digits = true, maxLength = 18)
        // Typed IFSC text is uppercased as it is entered; a value loaded from the backend is shown
        // as it came.
        AuthField("IFSC Code", ifsc, { ifsc = it.uppercase() }, maxLength = 11)
        AuthField("Bank Name", bank, { bank = it })
        GoldButton("Save") {
            // isBlank counts whitespace-only fields as missing, and no request is sent in that
            // case.
            if (listOf(holder, number, ifsc, bank).any { it.isBlank() }) message = "All fields are required"
            else scope.launch {
                // The backend's message, or the exception's, replaces the note. The fields keep
                // what was typed either way.
                message = runCatching { api.saveBankDetails(savedBearer(context), BankDetails(holder, number, ifsc, bank)).message ?: "" }
                    .getOrElse { it.message ?: "Network error" }
            }
        }
        if (message.isNotEmpty()) Note(message, AMGold)
    }
}
