/*
 * Holds today's screen minutes and a goal that defaults to 180.
 */
package com.example.exercicephone.data

data class ScreenState(
    val minutesToday: Int,
    val goalMinutes: Int = 180
)
