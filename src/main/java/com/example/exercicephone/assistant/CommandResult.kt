/*
 * Holds a command's action, feedback text, optional data and navigation flag, which defaults to
 * true.
 */
package com.example.exercicephone.assistant

data class CommandResult(
    val action: CommandAction,
    val feedback: String,
    val data: String? = null,
    val shouldNavigate: Boolean = true
)
