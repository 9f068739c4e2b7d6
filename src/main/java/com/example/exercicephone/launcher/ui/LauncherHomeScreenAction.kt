/*
 * A private callback object whose invocation does nothing and returns Unit.
 */
package com.example.exercicephone.launcher.ui

private object LauncherHomeScreenAction : () -> Unit {
    override fun invoke() = Unit
}
