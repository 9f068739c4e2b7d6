package com.example.exercicephone.ui.components.timer

// ==================== MODELS ====================

data class CompletionStat(
    val icon: String,
    val value: String,
    val label: String
)
