package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.models.EnergyLevel

// Action de sélection d'un niveau d'énergie
internal fun selectEnergyAction(
    selectedEnergyState: MutableState<EnergyLevel>,
    energyLevel: EnergyLevel
): () -> Unit = {
    selectedEnergyState.value = energyLevel
}
