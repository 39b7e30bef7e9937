package com.talvaria.SethGMatka.Dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.talvaria.SethGMatka.Model.HistoryItem

/**
 * Indexes handed to content must lie within items, or items[index] throws.
 */
class HistoryItemContent (
    private val items: List<HistoryItem>
) {

    // Renders the history card for the item at the given index.
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val item = items[index]
        HistoryCard( item)
    }

}
