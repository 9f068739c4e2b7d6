package com.example.exercicephone.ui.screens

import java.util.Date

/**
 * Groupe d'historique pour une journée avec ses complétions
 */
data class DayHistoryGroup(
    val date: Date,
    val formattedDate: String,
    val isToday: Boolean,
    val isYesterday: Boolean,
    val routines: List<RoutineCompletionItem>,
    val rigorPercent: Int,
    val completedCount: Int,
    val totalCount: Int
)
