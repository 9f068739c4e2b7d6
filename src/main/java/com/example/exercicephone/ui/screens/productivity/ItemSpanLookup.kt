/*
 * Turns an item-based span function into an index-based one, passing the grid's span scope through
 * unchanged.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanLookup(private val span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>, private val items: List<*>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
