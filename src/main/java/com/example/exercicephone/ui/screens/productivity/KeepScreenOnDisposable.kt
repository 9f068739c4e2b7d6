/*
 * Disposal result that clears the view's keep-screen-on flag when the owning effect leaves
 * composition or restarts.
 */
package com.example.exercicephone.ui.screens.productivity

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

internal class KeepScreenOnDisposable(private val view: View) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = false
    }
}
