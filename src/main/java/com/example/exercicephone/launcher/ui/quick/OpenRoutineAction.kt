/*
 * Implements a callback taking a routine id, which launches MainActivity with navigate_to set to
 * routine and the id attached.
 */
package com.example.exercicephone.launcher.ui.quick

import android.content.Context
import android.content.Intent

internal class OpenRoutineAction(
    private val context: Context,
) : (String) -> Unit {

    override fun invoke(routineId: String) {
        Intent(Intent.ACTION_MAIN).apply {
            setClassName(
                "com.example.exercicephone",
                "com.example.exercicephone.MainActivity",
            )
            putExtra("navigate_to", "routine")
            // The id is forwarded unchanged, so an empty id still starts the activity.
            putExtra("routine_id", routineId)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also { context.startActivity(it) }
    }
}
