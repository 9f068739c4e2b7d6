package com.example.exercicephone.data

/**
 * Type de phase de sommeil
 */
enum class SleepStageType(val displayName: String, val color: String) {
    AWAKE("Éveillé", "#FF5722"),
    LIGHT("Léger", "#2196F3"),
    DEEP("Profond", "#3F51B5"),
    REM("Paradoxal", "#9C27B0"),
    UNKNOWN("Inconnu", "#757575");
    
    companion object {
        /**
         * Codes 1, 3 and 7 give AWAKE, 4 LIGHT, 5 DEEP and 6 REM. Anything else, including 0 and 2, gives UNKNOWN.
         */
        fun fromHealthConnectStage(stage: Int): SleepStageType {
            return when (stage) {
                1, 3, 7 -> AWAKE
                4 -> LIGHT
                5 -> DEEP
                6 -> REM
                else -> UNKNOWN
            }
        }
    }
}
