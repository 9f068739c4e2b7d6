/*
 * Record of one injury: muscle by name, severity, and healed status.
 */
package com.example.exercicephone.data.coach

data class InjuryInfo(
    val muscleName: String,
    val date: Long,
    val severity: Int,
    val isHealed: Boolean
)
