/*
 * Function object that does nothing when invoked, usable as an empty callback.
 */
package com.example.exercicephone.ui.screens.productivity

private class TodayStatsCardNoOp1 : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
