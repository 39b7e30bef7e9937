/*
 * Draws a bottom navigation icon at a fixed 22 dp size, reusing the label text as its content
 * description so screen readers announce the item.
 */
package com.talvaria.SethGMatka.Dashboard

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun BottomNavigationBarIcon(icon: ImageVector, label: String) {
    Icon(
        imageVector = icon,
        contentDescription = label,
        modifier = Modifier.size(22.dp)
    )
}
