/*
 * Strength gap between two named sides, with a ratio and advice text.
 */
package com.example.exercicephone.data.coach

data class MuscleImbalance(
    val strongSide: String,
    val weakSide: String,
    val ratio: Float,
    val recommendation: String
)
