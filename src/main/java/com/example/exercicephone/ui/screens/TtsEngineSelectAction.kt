/*
 * A callback bound to one TTS engine name, which it passes to onSelect.
 */
package com.example.exercicephone.ui.screens

internal class TtsEngineSelectAction(
    private val onSelect: (String) -> Unit,
    private val engine: String
) : () -> Unit {

    override fun invoke() {
        onSelect(engine)
    }
}
