package com.example.exercicephone.data

/**
 * The four floats are read as 0 to 1 scales; nothing here enforces that range.
 */
data class AIPersonality(
    val empathy: Float = 0.7f,           // 0-1: Niveau d'empathie
    val analyticalDepth: Float = 0.8f,   // 0-1: Profondeur d'analyse
    val motivation: Float = 0.6f,        // 0-1: Niveau de motivation
    val formality: Float = 0.3f,         // 0-1: Formalité (0=casual, 1=professionnel)
    val responseLength: ResponseLength = ResponseLength.MEDIUM
)
