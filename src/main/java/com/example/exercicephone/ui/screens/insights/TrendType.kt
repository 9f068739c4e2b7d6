/*
 * Classifies a trend as positive, negative or neutral, with no attached data.
 */
package com.example.exercicephone.ui.screens.insights

enum class TrendType {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
