/*
 * Lets the user choose a deposit amount, asks PaymentViewModel to create a payment for it, and
 * opens the QR screen once that payment is ready. The amount is kept as digit-only text in
 * composable state. It is parsed to an Int for the 50..10,000 range check, the bonus hint and the
 * button's enabled flag. A tap on the button passes a bearer-prefixed token from shared
 * preferences, plus the parsed amount, to createPayment. The screen then watches the view model's
 * state flow: it shows a spinner while Loading and navigates with the returned links when
 * ReadyToPay. When the screen leaves composition, it calls resetState on the view model.
 */
package com.talvaria.SethGMatka.Dashboard

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.talvaria.SethGMatka.viewModel.PaymentViewModel

/**
 * Log tag used by every Log call on this screen, for both errors and debug messages.
 */
private const val ADD_MONEY_TAG = "AddMoneyScreen"

/**
 * Screen palette: the internal and public colours can be used elsewhere in the module, while
 * AMCardDark and AMGoldBright are private to this file.
 */
internal val AMPageBg      = Color(0xFF061321)
internal val AMTopBar      = Color(0xFF050F1B)
internal val AMCardBg      = Color(0xFF0D243D)
private val AMCardDark    = Color(0xFF08192B)
internal val AMGold        = Color(0xFFFFC52E)
private val AMGoldBright  = Color(0xFFFFD75A)
val AMWhiteText = Color(0xFFF5F4FF)
val AMRed     = Color(0xFFCC0000)

@Composable
fun AddMoneyScreen(navController: NavController) {
    // Raw field text, not a number, so an empty field stays distinguishable from zero; every
    // consumer parses it with toIntOrNull.
    var amount by remember { mutableStateOf("") }
    // All eight values lie inside the 50..10,000 range, so tapping any of them enables the button
    // unless a request is loading; chunked(4) below lays them out as two rows of four.
    val quickAmounts = listOf(50, 100, 200, 500, 1000, 2000, 5000, 10000)

    val context = LocalContext.current

    // Read from the "auth_token" key of the private "auth_prefs" preferences on every
    // recomposition; null when nothing is stored there.
    val token: String? = context
        .getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
        .getString("auth_token", null)

    // Adds the prefix only when it is missing: "abc" becomes "Bearer abc", while "Bearer abc" is
    // kept as is. The click handler returns before sending anything when token is null or blank,
    // so only a real token reaches createPayment.
    val bearerToken: String =
        if (token?.startsWith("Bearer ") == true) token else "Bearer $token"

    // Empty or unparsable text falls back to 0, which then fails the range check below.
    val amountInt: Int = amount.toIntOrNull() ?: 0
    // Both ends are inclusive: 49 is rejected, while 50 and 10000 are accepted. This flag alone,
    // together with isLoading, decides whether the button is enabled.
    val isAmountValid: Boolean = amountInt in 50..10_000
    // Bonus shown when amount >= 500
    val hasBonus: Boolean = amountInt >= 500

    // Obtained from the nearest ViewModelStoreOwner, so the same instance and its state outlive
    // recompositions of this screen.
    val viewModel: PaymentViewModel = viewModel()
    // Each new state value recomposes the screen and restarts the LaunchedEffect keyed on it.
    val paymentState by viewModel.state.collectAsState()

    // Navigate to the QR screen only once per screen instance
    var navigated by remember { mutableStateOf(false) }
    // The amount the last payment was created for, so later edits of the field do not reach the QR screen
    var sentAmount by remember { mutableStateOf(0) }

    // Each link is URI-encoded before it is put into the route
    LaunchedEffect(paymentState) {
        // The navigated flag is set before navigating, so a restart of this effect cannot push the
        // QR screen a second time.
        if (paymentState is PaymentViewModel.PaymentState.ReadyToPay && !navigated) {
            navigated = true
            // An explicit cast is needed because paymentState is a delegated local property, and
            // Kotlin does not smart-cast those after an is check.
            val result = (paymentState as PaymentViewModel.PaymentState.ReadyToPay).result
            // The segment order (three links, orderId, amount) must match the qr_display route.
            // orderId and sentAmount go in unencoded.
            navController.navigate(
                "qr_display" +
                        "/${Uri.encode(result.bhimLink)}" +
                        "/${Uri.encode(result.paytmLink)}" +
                        "/${Uri.encode(result.checkLink)}" +
                        "/${result.orderId}" +
                        "/$sentAmount"
            )
        }
    }

    // Children of a Box are drawn in order, so the two glow boxes sit behind the Column, which
    // comes last.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AMPageBg),
        contentAlignment = Alignment.TopStart
    ) {
        // Faint blue glow at the bottom-left. The gradient radius is in pixels while the box size
        // is in dp, so how much of the fade fits inside the box depends on screen density.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .size(260.dp)
                .background(
                    Brush.radialGradient(
                        listOf(
                            Color(0x331A5AFF),
                            Color.Transparent
                        ),
                        radius = 400f
                    )
                )
        )
        // Smaller, fainter glow on the right edge, built the same way as the one above.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(200.dp)
                .background(
                    Brush.radialGradient(
                        listOf(
                            Color(0x221A5AFF),
                            Color.Transparent
                        ),
                        radius = 300f
                    )
                )
        )

        Column(modifier = Modifier.fillMaxSize()) {

            // Modifier order matters here: background comes before statusBarsPadding, so the bar
            // colour also fills the status-bar inset, while the back arrow and title sit below it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AMTopBar)
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back arrow leaves through navigateUp; leaving the screen also triggers the
                // DisposableEffect cleanup further down.
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { navController.navigateUp() },
                    tint = AMGold
                )
                Spacer(modifier = Modifier.width(14.dp))
                Text(
                    text = "Add Money",
                    color = AMGold,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // verticalScroll is applied before padding, so the padding scrolls together with the
            // content instead of staying fixed.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Both chips have weight 1f, so they split the row width equally after the 12 dp
                // gap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The limits in these labels repeat the 50..10_000 range in isAmountValid and
                    // the 10000 cap in onValueChange; all of them must change together.
                    AddMoneyInfoChip(
                        text = "Min. Deposit : ₹50",
                        modifier = Modifier.weight(1f)
                    )
                    AddMoneyInfoChip(
                        text = "Max. Deposit : ₹10000",
                        modifier = Modifier.weight(1f)
                    )
                }

                Spacer(modifier = Modifier.height(36.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The two weighted lines share the width left over by the title and fade
                    // toward it from opposite sides.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(1.dp)
                            .background(
                                Brush.horizontalGradient(
                                    listOf(Color.Transparent, AMGold.copy(alpha = 0.6f))
                                )
                            )
                    )
                    Text(
                        text = "  Add Money  ",
                        color = AMWhiteText,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(1.dp)
                            .background(
                                Brush.horizontalGradient(
                                    listOf(AMGold.copy(alpha = 0.6f), Color.Transparent)
                                )
                            )
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))

                // The numeric keyboard is only a hint, so the onValueChange filter is what
                // actually keeps non-digits out.
                OutlinedTextField(
                    value = amount,
                    onValueChange = {
                        if (it.all { ch -> ch.isDigit() } && (it.toIntOrNull() ?: 0) <= 10000) {
                            // An edit is kept only if all its characters are digits and its value
                            // is at most 10000. For example, typing 1 after "5000" gives "50001",
                            // which is refused, so the field stays "5000". An empty string passes,
                            // since all is true on empty text and null falls back to 0, so
                            // clearing the field works.
                            amount = it
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(text = "Enter amount") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    shape = RoundedCornerShape(30.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color(0xFF0A0A0A),
                        unfocusedTextColor = Color(0xFF0A0A0A),
                        cursorColor = Color(0xFF0A0A0A),
                        focusedBorderColor = AMGold,
                        unfocusedBorderColor = Color.Transparent,
                        focusedContainerColor = AMWhiteText,
                        unfocusedContainerColor = AMWhiteText,
                    )
                )

                Spacer(modifier = Modifier.height(14.dp))

                quickAmounts.chunked(4).forEach { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Selection compares text, not numbers: "0100" parses to 100 and is valid,
                        // but it highlights no chip.
                        row.forEach { qAmt ->
                            val selected = amount == qAmt.toString()
                            // clip comes before clickable, so the ripple keeps the rounded shape,
                            // and padding comes after clickable, so the padded area is also
                            // tappable. Tapping a chip replaces the field text outright.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(
                                        if (selected) Color(0xFF142847) else AMCardBg,
                                        RoundedCornerShape(8.dp)
                                    )
                                    .border(
                                        width = if (selected) 1.5.dp else 1.dp,
                                        color = if (selected) AMGold else AMGold.copy(alpha = 0.45f),
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .clickable { amount = qAmt.toString() }
                                    .padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "₹$qAmt",
                                    color = AMGoldBright,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                    // Added after every row, including the last, before the 12 dp spacer below.
                    Spacer(modifier = Modifier.height(8.dp))
                }

                Spacer(modifier = Modifier.height(12.dp))

                // One flag drives both the spinner and the button's disabled state, which blocks a
                // second request while one is loading.
                val isLoading = paymentState is PaymentViewModel.PaymentState.Loading

                if (isLoading) {
                    CircularProgressIndicator(color = AMGold)
                    Spacer(modifier = Modifier.height(8.dp))
                }

                // sentAmount is set before createPayment. The QR route then carries the amount
                // this request was made for, even if the field, which stays editable while
                // loading, changes afterwards.
                Button(
                    onClick = {
                        val amt = amount.toIntOrNull()
                        if (amt == null) {
                            // Text that does not parse is logged, and the handler returns without
                            // calling the view model.
                            Log.e(ADD_MONEY_TAG, "Invalid amount: '$amount'")
                            return@Button
                        }
                        if (token.isNullOrBlank()) {
                            // Without a stored token no request is made; the warning text further
                            // down is what the user sees.
                            Log.e(ADD_MONEY_TAG, "Token is null — user not logged in")
                            return@Button
                        }
                        Log.d(ADD_MONEY_TAG, "Creating payment → amount=$amt")
                        sentAmount = amt
                        viewModel.createPayment(bearerToken, amt)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    enabled = isAmountValid && !isLoading,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AMCardBg,
                        disabledContainerColor = AMCardDark
                    )
                ) {
                    // Button label; the enabled flag above is what decides whether the click
                    // handler can run.
                    Text(text = "Add Money")
                }
                // Keyed on Unit, so it is registered once and not on every recomposition. Its
                // onDispose calls resetState when this composable leaves composition, for example
                // after navigating to the QR screen or going back.
                DisposableEffect(Unit) { onDispose { viewModel.resetState() } }

                // Inside when, the range error takes priority over the bonus hint. For example,
                // "40" shows the error, "300" shows nothing and "600" shows the bonus line.
                if (amount.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    when {
                        !isAmountValid -> Text(
                            text = "Amount must be between ₹50 and ₹10000",
                            color = Color(0xFFFF5252),
                            fontSize = 12.sp
                        )
                        hasBonus -> Text(
                            text = "🎉 Get 10% bonus on adding ₹500 and above!",
                            color = Color(0xFF4CAF50),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                // Shown whenever no token is stored, whatever the amount, matching the guard in
                // the click handler.
                if (token.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "⚠ Not logged in. Please login again.",
                        color = AMGold,
                        fontSize = 12.sp
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFF2F2F2)),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {

                }
            }
        }
    }
}

/**
 * The caller's modifier comes first in the chain, so a weight or size passed in applies before the
 * clip, colours and padding added here.
 */
@Composable
fun AddMoneyInfoChip(text: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(AMCardBg)
            .border(
                width = 1.dp,
                color = AMGold.copy(alpha = 0.7f),
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = AMGoldBright,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Passes both arguments straight to AddMoneyInfoChip, so both names draw an identical chip.
 */
@Composable
fun InfoChip(text: String, modifier: Modifier = Modifier) {
    AddMoneyInfoChip(text = text, modifier = modifier)
}
