/*
 * Returns the visible page list's size, read again on each call.
 */
package com.example.exercicephone.launcher

import com.example.exercicephone.launcher.QinOSLauncherActivity.Screen

class VisiblePageCount(private val visiblePages: List<Screen>) : () -> Int {
    override fun invoke(): Int = visiblePages.size
}
