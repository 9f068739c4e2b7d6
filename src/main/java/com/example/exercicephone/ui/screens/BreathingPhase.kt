package com.example.exercicephone.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Représente une phase de la respiration
 */
data class BreathingPhase(
    val name: String,
    val duration: Int,
    val color: Color,
    val instruction: String
)
