/*
 * Looks up items[index] and returns the wrapped function's key for that item; the index must be in
 * range.
 */
package com.talvaria.SethGMatka.Dashboard

import com.talvaria.SethGMatka.Model.HistoryItem

class ItemKeyFunction (
    private val original: Function1<HistoryItem, Any>,
    private val items: List<HistoryItem>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any = original(items[index])
}
