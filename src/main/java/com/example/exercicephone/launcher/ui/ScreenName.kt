/*
 * Returns the name of the given Screen as its label.
 */
package com.example.exercicephone.launcher.ui

import com.example.exercicephone.launcher.QinOSLauncherActivity.Screen

fun screenName(index: Int, screen: Screen): String {
    return screen.name
}
