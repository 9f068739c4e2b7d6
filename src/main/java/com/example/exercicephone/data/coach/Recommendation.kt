package com.example.exercicephone.data.coach

/**
 * Une recommandation proposée par le coach.
 */
data class Recommendation(
    val title: String,
    val description: String,
    val priority: Priority,
    val actionType: ActionType,
    val actionData: String? = null
)
