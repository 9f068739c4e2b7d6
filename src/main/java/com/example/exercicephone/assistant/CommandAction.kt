package com.example.exercicephone.assistant

/**
 * Representa as diferentes acoes que um comando pode executar.
 */
enum class CommandAction {
    LAUNCH_ROUTINE,
    OPEN_COACH,
    START_FOCUS,
    CREATE_NOTE,
    SHOW_STATS,
    /**
     * Constants added before UNKNOWN shift its ordinal, so keep this order stable.
     */
    UNKNOWN
}
