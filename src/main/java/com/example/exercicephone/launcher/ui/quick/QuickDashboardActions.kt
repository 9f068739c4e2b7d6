/*
 * Click actions that open MainActivity on a named screen by sending an ACTION_MAIN intent with a
 * navigate_to extra; each subclass fixes only the screen name.
 */
package com.example.exercicephone.launcher.ui.quick

import android.content.Context
import android.content.Intent

/**
 * Ouvre la MainActivity sur l'écran du lanceur nommé (navigate_to), comme OpenFocusAction.
 */
internal open class OpenMainScreenAction(
    private val context: Context,
    private val navigateTo: String,
) : () -> Unit {
    override fun invoke() {
        Intent(Intent.ACTION_MAIN).apply {
            setClassName("com.example.exercicephone", "com.example.exercicephone.MainActivity")
            putExtra("navigate_to", navigateTo)
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
            // start the activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also { context.startActivity(it) }
    }
}

internal class OpenJournalAction(context: Context) : OpenMainScreenAction(context, "journal")

internal class OpenJournalSecondaryAction(context: Context) : OpenMainScreenAction(context, "journal")

internal class OpenNotesAction(context: Context) : OpenMainScreenAction(context, "notes")
