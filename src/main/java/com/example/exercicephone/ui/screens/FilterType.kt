package com.example.exercicephone.ui.screens

/**
 * Types de filtres
 */
enum class FilterType {
    ALL,
    PHYSICAL,
    MENTAL,
    FOCUS,
    SLEEP
}
