/*
 * Defines the app's Material 3 dark colour scheme and a shared horizontal gradient brush that
 * screens can use for metallic highlights.
 */
package com.talvaria.SethGMatka.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object GoldTheme {
    /**
     * The five stops are symmetric: the ends match and the second matches the fourth. The lightest
     * colour sits in the middle, so the brightest band falls at the horizontal centre.
     */
    val metallicBrushHorizontal = Brush.horizontalGradient(
        listOf(Color(0xFFB87800), Color(0xFFFFD700), Color(0xFFFFF2A8), Color(0xFFFFD700), Color(0xFFB87800))
    )
}

/** The app's dark theme: gold on navy. */
@Composable
fun DhanLaxmiTheme(content: @Composable () -> Unit) {
    // Colour roles not listed here keep the defaults of darkColorScheme.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Color(0xFFFFD700),
            onPrimary = Color(0xFF1A1200),
            secondary = Color(0xFFFFC52E),
            background = Color(0xFF061321),
            surface = Color(0xFF0D243D),
            onBackground = Color(0xFFF0F4FF),
            onSurface = Color(0xFFF0F4FF),
            error = Color(0xFFFF6B6B)
        ),
        content = content
    )
}
