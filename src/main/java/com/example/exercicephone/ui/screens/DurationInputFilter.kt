package com.example.exercicephone.ui.screens

// Só aceita texto vazio ou apenas dígitos.
internal class DurationInputFilter(
    private val onDurationChange: (String) -> Unit
) : Function1<String, Unit> {
    override fun invoke(newValue: String) {
        // Empty passes so the field can be cleared; non-digit edits are silently dropped.
        if (newValue.isEmpty() || newValue.all { it.isDigit() }) {
            onDurationChange.invoke(newValue)
        }
    }
}
