/*
 * Ranks suggestions by value, where lower means more urgent: HIGH is 1, LOW is 3.
 */
package com.example.exercicephone.data.models

enum class CoachPriority(val value: Int) { HIGH(1), MEDIUM(2), LOW(3) }
