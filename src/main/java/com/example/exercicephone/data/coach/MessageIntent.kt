/*
 * Kinds of request a coach Message may carry in its optional intent.
 */
package com.example.exercicephone.data.coach

enum class MessageIntent {
    CREATE_EXERCISE,
    CREATE_MUSCLE,
    CREATE_ROUTINE,
    MODIFY_ROUTINE,
    ANALYZE_ROUTINES,
    REPORT_PAIN,
    ASK_ADVICE,
    GENERAL
}
