/*
 * Implements a no-argument callback that launches MainActivity with a navigate_to extra of focus.
 */
package com.example.exercicephone.launcher.ui.quick

import android.content.Context
import android.content.Intent

/** Abre a MainActivity direto no Modo Foco. */
internal class OpenFocusAction(
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        Intent(Intent.ACTION_MAIN).apply {
            // Setting both package and class makes the intent explicit, so only that activity can
            // receive it.
            setClassName(
                "com.example.exercicephone",
                "com.example.exercicephone.MainActivity",
            )
            putExtra("navigate_to", "focus")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also { context.startActivity(it) }
    }
}
