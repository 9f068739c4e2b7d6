/*
 * Immutable value type for one exercise; every field after category has a default, so entries may
 * pass only four arguments.
 */
package com.example.exercicephone.data

data class Exercise(
    val name: String,
    val duration: Int,
    val icon: String,
    val category: String,
    val subCategory: String = "",
    val pattern: String? = null,
    val musclesTarget: List<String> = emptyList(),
    val musclesSecondary: List<String> = emptyList(),
    val equipment: String = "Aucun",
    val technique: String = ""
)
