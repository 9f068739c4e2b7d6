/*
 * Fixed set of nine activity kinds, where declaration order sets each ordinal.
 */
package com.example.exercicephone.data.models

enum class ActivityType {
    RUNNING, WORKOUT, YOGA, TENNIS, MEDITATION, BREATHING, WALKING, CYCLING, SWIMMING
}
