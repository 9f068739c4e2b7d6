package com.example.exercicephone.ui.screens.domains

/**
 * Same no-op behaviour as the other empty action objects.
 */
private object DraggableTileWrapperEmptyAction2 : () -> Unit {
    override fun invoke() = Unit
}
