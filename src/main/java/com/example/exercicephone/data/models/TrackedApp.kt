/*
 * Identifies an app by package name, with a category and an enabled flag that defaults to true.
 */
package com.example.exercicephone.data.models

data class TrackedApp(
    val packageName: String,
    val appName: String,
    val category: AppCategory,
    val isEnabled: Boolean = true
)
