package com.example.exercicephone.ui.components.timer

import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhaseInfo(
    val currentPhase: String,
    val currentPhaseIndex: Int,
    val totalPhases: Int,
    val phaseColorArgb: Long? = null,  // Packed Compose color value of the current phase zone
    val phaseInstruction: String? = null  // Per-phase instruction
) : Parcelable {
    /**
     * Color.value is a packed 64-bit ULong. The toLong/toULong round trip keeps every bit, so a
     * negative stored Long is still valid.
     */
    fun getPhaseColor(): Color? = phaseColorArgb?.let { Color(it.toULong()) }

    companion object {
        // Builds a PhaseInfo from a Compose Color
        fun create(currentPhase: String, currentPhaseIndex: Int, totalPhases: Int, phaseColor: Color? = null, phaseInstruction: String? = null): PhaseInfo =
            PhaseInfo(currentPhase, currentPhaseIndex, totalPhases, phaseColor?.value?.toLong(), phaseInstruction)
    }
}
