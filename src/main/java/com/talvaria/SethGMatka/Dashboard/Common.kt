/*
 * Shared building blocks for the dashboard screens. Page puts TopBar over a padded, vertically
 * scrolling column, and its back arrow calls navigateUp; screens fill that column with InfoCard,
 * Note, GoldButton and ListOrEmpty. ApiContent is the path most screens take to the backend: it
 * runs one suspend ApiService call on ApiClient.get(context). Loading, a thrown error, a false
 * success flag and missing data each become a Note, and only good data reaches content.
 * savedBearer builds the Authorization value from the token TokenManager holds.
 */
package com.talvaria.SethGMatka.Dashboard

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Model.ApiClient
import com.talvaria.SethGMatka.Model.ApiResponse
import com.talvaria.SethGMatka.Model.ApiService
import com.talvaria.SethGMatka.Model.TokenManager

// Beside AddMoneyScreen's colours, which the other dashboard screens share.
internal val DMuted = Color(0xFF8FA6C0)
/**
 * Red for failures, lost bids and closed markets; DGreen below is used for wins, open markets and
 * points.
 */
internal val DError = Color(0xFFFF5252)
internal val DGreen = Color(0xFF6EE98A)

/** "Bearer <token>" for the token saved at login. */
internal fun savedBearer(context: Context): String = "Bearer " + TokenManager.getToken(context)

/** The top bar of a screen: back arrow and title, as on AddMoneyScreen. */
@Composable
fun TopBar(title: String, onBack: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(AMTopBar).statusBarsPadding().padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clickable sits on the 24dp icon itself, so only that small area answers a tap; the
        // title text does not.
        Icon(Icons.Default.ArrowBack, "Back", Modifier.size(24.dp).clickable(onClick = onBack), tint = AMGold)
        Spacer(Modifier.width(14.dp))
        Text(title, color = AMGold, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}

/** A dashboard page: the top bar over a scrolling column. */
@Composable
internal fun Page(title: String, navController: NavController, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize().background(AMPageBg)) {
        TopBar(title) { navController.navigateUp() }
        // Padding comes after verticalScroll, so it scrolls with the content. The scroll also
        // measures children with unbounded height, so a LazyColumn cannot be placed inside
        // content.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = content
        )
    }
}

/** A card of lines: the first in gold, the others in white. */
@Composable
internal fun InfoCard(vararg lines: String) {
    Column(Modifier.fillMaxWidth().background(AMCardBg, RoundedCornerShape(12.dp)).padding(14.dp)) {
        // Only index 0 gets the gold, larger, bold style. A single line is all title, and an empty
        // call draws an empty padded card.
        lines.forEachIndexed { i, line ->
            Text(line, color = if (i == 0) AMGold else AMWhiteText, fontSize = if (i == 0) 16.sp else 14.sp,
                fontWeight = if (i == 0) FontWeight.Bold else FontWeight.Normal)
        }
    }
}

@Composable
internal fun Note(text: String, color: Color = DMuted) {
    // Full-width message text for loading, empty and error states; color overrides the muted
    // default, as ApiContent does with DError.
    Text(text, color = color, fontSize = 14.sp, modifier = Modifier.fillMaxWidth().padding(8.dp))
}

/**
 * Loads one answer of the backend (again whenever key changes) and shows its data through
 * content; "Loading..." until it comes, the error or the backend's message when it fails.
 */
@Composable
internal fun <T> ApiContent(
    key: Any?,
    load: suspend ApiService.() -> ApiResponse<T>,
    content: @Composable (T) -> Unit
) {
    val context = LocalContext.current
    // produceState starts at null and relaunches its producer whenever key changes, so a new token
    // refetches. runCatching turns a thrown network or parse error into a failed Result instead of
    // an exception in composition.
    val result by produceState<Result<ApiResponse<T>>?>(null, key) {
        value = runCatching { ApiClient.get(context).load() }
    }
    // A null result means the first load has not finished yet.
    val answer = result ?: return Note("Loading...")
    // A thrown error shows its own message in red, or "Network error" when it has none.
    val response = answer.getOrElse { return Note(it.message ?: "Network error", DError) }
    val data = response.data
    // Both the success flag and non-null data are needed. For example, success=true with data=null
    // still shows the backend's message, or "Nothing to show".
    if (response.success && data != null) content(data) else Note(response.message ?: "Nothing to show", DError)
}

/** The items of a list, or emptyText when there are none. */
@Composable
internal fun <T> ListOrEmpty(items: List<T>, emptyText: String, item: @Composable (T) -> Unit) {
    // Items are drawn in list order, with no keys, straight into the caller's column.
    if (items.isEmpty()) Note(emptyText) else items.forEach { item(it) }
}

@Composable
internal fun GoldButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // A disabled button takes the card colour, so it blends into the page instead of showing gold.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(containerColor = AMGold, contentColor = Color(0xFF1A1200), disabledContainerColor = AMCardBg)
    ) { Text(text, fontWeight = FontWeight.Bold) }
}
