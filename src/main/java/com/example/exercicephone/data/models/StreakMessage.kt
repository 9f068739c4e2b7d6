/*
 * Bundles a title, a subtitle and an emoji into one streak message.
 */
package com.example.exercicephone.data.models

data class StreakMessage(
    val title: String,
    val subtitle: String,
    val emoji: String
)
