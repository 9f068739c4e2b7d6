/*
 * Applies a named preset by writing both the preset name and its personality into shared state.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AIPersonality

/**
 * Sélectionne un préréglage et applique sa personnalité.
 */
class PresetSelectAction(
    private val name: String,
    private val preset: AIPersonality,
    private val selectedPreset: MutableState<String>,
    private val personality: MutableState<AIPersonality>
) : () -> Unit {

    override operator fun invoke() {
        selectedPreset.value = name
        // The whole preset replaces the personality, discarding any earlier slider or length
        // edits.
        personality.value = preset
    }
}
