/*
 * Describes one meal, with its id and timestamp defaulting to a new random UUID and the creation
 * time.
 */
package com.example.exercicephone.data.models

import java.util.UUID

data class Meal(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val type: MealType,
    val calories: Int? = null,
    val healthy: Boolean = true,
    val timestamp: Long = System.currentTimeMillis()
)
