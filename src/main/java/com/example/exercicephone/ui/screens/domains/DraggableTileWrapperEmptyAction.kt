/*
 * A no-op zero-argument callback, usable wherever a () -> Unit is required.
 */
package com.example.exercicephone.ui.screens.domains

internal object DraggableTileWrapperEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
