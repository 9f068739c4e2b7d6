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
         * Only codes 1 to 4 map to a stage. Anything else, including 0, gives UNKNOWN.
         */
        fun fromHealthConnectStage(stage: Int): SleepStageType {
            return when (stage) {
                1 -> AWAKE
                2 -> LIGHT
                3 -> DEEP
                4 -> REM
                else -> UNKNOWN
            }
        }
    }
}
