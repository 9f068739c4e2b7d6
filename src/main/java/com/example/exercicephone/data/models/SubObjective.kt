/*
 * Holds a named step whose current value counts up toward its target.
 */
package com.example.exercicephone.data.models

import java.util.UUID

data class SubObjective(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val targetValue: Int,
    val currentValue: Int = 0,
    val isCompleted: Boolean = false
)
