/*
 * Holds an analysis summary, lists of strengths, weaknesses and risks, and an integer score.
 */
package com.example.exercicephone.data.coach

data class AnalysisResult(
    val summary: String,
    val strengths: List<String>,
    val weaknesses: List<String>,
    val risks: List<String>,
    val score: Int
)
