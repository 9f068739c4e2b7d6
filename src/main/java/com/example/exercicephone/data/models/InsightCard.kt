package com.example.exercicephone.data.models

// ===== MODÈLES INSIGHTS =====
data class InsightCard(
    val title: String,
    val description: String,
    val metrics: List<HealthMetric>,
    val suggestion: String? = null,
    val actionLabel: String? = null,
    val actionRoute: String? = null
)
