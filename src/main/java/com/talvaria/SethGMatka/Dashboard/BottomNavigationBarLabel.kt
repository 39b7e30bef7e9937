/*
 * Renders a bottom navigation label in 10 sp text, using extra-bold weight when its item is
 * selected and bold otherwise.
 */
package com.talvaria.SethGMatka.Dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun BottomNavigationBarLabel(label: String, isSelected: Boolean) {
    Text(text = label,
        fontSize = 10.sp,
        fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Bold
    )
}
