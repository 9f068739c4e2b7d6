/*
 * Implements a no-argument callback that launches MainActivity with a navigate_to extra of notes.
 */
package com.example.exercicephone.launcher.ui.quick

import android.content.Context
import android.content.Intent

/**
 * Abre a MainActivity e navega até a lista de anotações.
 */
internal class NavigateToNotesList(
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        Intent(Intent.ACTION_MAIN).apply {
            setClassName(
                "com.example.exercicephone",
                "com.example.exercicephone.MainActivity",
            )
            putExtra("navigate_to", "notes")
            // A new-task flag is required to start an activity from a Context that is not an
            // Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also { context.startActivity(it) }
    }
}
