/*
 * Five energy levels valued 1 to 5, where each emoji repeats the bolt once per point.
 */
package com.example.exercicephone.data.models

enum class EnergyLevel(val value: Int, val label: String, val emoji: String) {
    TRES_FAIBLE(1, "Très faible", "⚡"),
    FAIBLE(2, "Faible", "⚡⚡"),
    MOYEN(3, "Moyenne", "⚡⚡⚡"),
    ELEVE(4, "Élevée", "⚡⚡⚡⚡"),
    TRES_ELEVE(5, "Très élevée", "⚡⚡⚡⚡⚡")
}
