/*
 * Wraps a no-argument callback as a Boolean handler that ignores the Boolean it receives.
 */
package com.example.exercicephone.launcher.ui

fun enabledToggleHandler(onToggleEnabled: () -> Unit): (Boolean) -> Unit {
    return { onToggleEnabled() }
}
