/*
 * Immutable activity record with a name, an integer duration, a category string and a long
 * timestamp.
 */
package com.example.exercicephone.data.models

data class Activity(
    val name: String,
    val duration: Int,
    val category: String,
    val timestamp: Long
)
