/*
 * Holds one routine's values as an immutable data class with value-based equality and copy;
 * scheduledTime and category may be null.
 */
package com.example.exercicephone.ui.screens

data class RoutineCompletionItem(
    val id: String,
    val name: String,
    val scheduledTime: String?,
    val category: String?,
    val exerciseCount: Int,
    val duration: Int,
    val isCompleted: Boolean,
    val shieldUsed: Boolean,
    val createdByAI: Boolean
)
