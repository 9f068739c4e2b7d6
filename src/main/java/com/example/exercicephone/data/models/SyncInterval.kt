/*
 * Lists sync interval choices, each with a minute count and a display label; MANUAL has zero
 * minutes.
 */
package com.example.exercicephone.data.models

enum class SyncInterval(val minutes: Int, val label: String) {
    MINUTES_5(5, "5 minutes"),
    MINUTES_15(15, "15 minutes"),
    MINUTES_30(30, "30 minutes"),
    HOUR_1(60, "1 heure"),
    MANUAL(0, "Manuel")
}
