/*
 * Turns a content-type function over history items into one over list indices; an out-of-range
 * index throws.
 */
package com.talvaria.SethGMatka.Dashboard

import com.talvaria.SethGMatka.Model.HistoryItem

class ItemContentTypeFunction (
    private val original: Function1<HistoryItem, Any?>,
    private val items: List<HistoryItem>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return original(items[index])
    }
}
