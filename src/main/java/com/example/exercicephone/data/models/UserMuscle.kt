/*
 * Records one muscle's state, injury and last-worked dates, and notes, plus flexibility and
 * strength scores that both default to 5.
 */
package com.example.exercicephone.data.models

import java.util.Date

data class UserMuscle(
    val name: String,
    val group: String = "",
    val state: MuscleState = MuscleState.OK,
    val lastInjuryDate: Date? = null,
    val notes: String = "",
    val flexibility: Int = 5,
    val strength: Int = 5,
    val lastWorked: Date? = null,
    val isCustom: Boolean = false
)
