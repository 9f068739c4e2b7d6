/*
 * Describes one coach suggestion; targetDomain stays null unless a caller supplies one.
 */
package com.example.exercicephone.data.models

data class CoachSuggestion(
    val id: String,
    val title: String,
    val description: String,
    val priority: CoachPriority,
    val action: String,
    val targetDomain: String? = null
)
