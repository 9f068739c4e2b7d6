/*
 * Holds one history entry's time, name and duration as display strings, usable only within this
 * file.
 */
package com.example.exercicephone.ui.components.history

private data class ActivityItem(val time: String, val name: String, val duration: String)
