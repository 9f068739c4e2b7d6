/*
 * Enumerates the fixed set of coaching action kinds, from routine edits to rest, specialist
 * referral and general advice.
 */
package com.example.exercicephone.data.coach

enum class ActionType {
    CREATE_ROUTINE,
    MODIFY_ROUTINE,
    ADD_EXERCISE,
    REMOVE_EXERCISE,
    REST_MUSCLE,
    SEE_SPECIALIST,
    GENERAL_ADVICE
}
