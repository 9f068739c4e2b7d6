/*
 * A no-op callback that takes an Offset and ignores it.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.ui.geometry.Offset

private object DraggableTileWrapperEmptyOffsetAction : (Offset) -> Unit {
    override fun invoke(offset: Offset) = Unit
}
