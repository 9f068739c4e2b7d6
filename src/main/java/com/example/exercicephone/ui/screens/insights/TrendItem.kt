/*
 * Holds one trend entry: an icon string, title, description and its TrendType.
 */
package com.example.exercicephone.ui.screens.insights

data class TrendItem(
    val icon: String,
    val title: String,
    val description: String,
    val type: TrendType
)
