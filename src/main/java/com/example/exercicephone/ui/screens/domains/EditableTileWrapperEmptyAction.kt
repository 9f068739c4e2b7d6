/*
 * A no-op zero-argument callback, usable wherever a () -> Unit is required.
 */
package com.example.exercicephone.ui.screens.domains

private object EditableTileWrapperEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
