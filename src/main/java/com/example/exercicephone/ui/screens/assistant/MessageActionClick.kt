/*
 * Binds one MessageAction to a click handler and forwards only its route string when invoked.
 */
package com.example.exercicephone.ui.screens.assistant

class MessageActionClick(
    private val onActionClick: (String) -> Unit,
    private val action: MessageAction
) : () -> Unit {

    override operator fun invoke() {
        onActionClick(action.route)
    }
}
