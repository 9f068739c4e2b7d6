/*
 * Bundles an agent call's outcome: a success flag and message, plus optional created items and
 * analysis (null by default) and recommendations (empty by default).
 */
package com.example.exercicephone.data.coach

data class AgentResult(
    val success: Boolean,
    val message: String,
    val createdItems: CreatedItems? = null,
    val analysis: AnalysisResult? = null,
    val recommendations: List<Recommendation> = emptyList()
)
