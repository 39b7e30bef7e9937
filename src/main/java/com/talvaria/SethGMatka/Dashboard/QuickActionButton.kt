/*
 * Reusable pieces for the home screen's quick action row: a tappable round icon with a label
 * beneath it, a thin vertical divider between buttons, and the card's gradient. The ImageVector
 * overload turns its icon into a painter with rememberVectorPainter and delegates to the Painter
 * version, so both draw the same way.
 */
package com.talvaria.SethGMatka.Dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** The background of the home screen's quick action card. */
val homeQuickCardGradient = Brush.verticalGradient(listOf(Color(0xFF12304F), Color(0xFF08192B)))

/** A round icon over its label; Color.Unspecified keeps the painter's own colours. */
@Composable
fun QuickActionButton(
    painter: Painter,
    label: String,
    iconSize: Dp,
    boxSize: Dp,
    fontSize: TextUnit,
    tint: Color,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the padding is part of the tap area.
    Column(
        Modifier.clickable(onClick = onClick).padding(vertical = 6.dp, horizontal = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // boxSize sets the circle and iconSize the icon inside it. ContactUsScreen, for example,
        // passes a 40dp icon in a 60dp circle, leaving 10dp on each side.
        Box(Modifier.size(boxSize).background(Color(0x22FFFFFF), CircleShape), contentAlignment = Alignment.Center) {
            // The label also serves as the icon's content description.
            Icon(painter, label, Modifier.size(iconSize), tint = tint)
        }
        Text(label, color = AMWhiteText, fontSize = fontSize, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun QuickActionButton(
    icon: ImageVector,
    label: String,
    iconSize: Dp,
    boxSize: Dp,
    fontSize: TextUnit,
    tint: Color,
    onClick: () -> Unit
) = QuickActionButton(rememberVectorPainter(icon), label, iconSize, boxSize, fontSize, tint, onClick)

/** The thin line between two quick action buttons. */
@Composable
fun VDivider() {
    // The height is fixed at 36dp, whatever the height of the buttons beside it.
    Box(Modifier.width(1.dp).height(36.dp).background(Color(0x33FFD700)))
}
