package com.example.exercicephone.ui.screens.productivity

// Reports a click on one emoji of the grid.
internal class EmojiClickAction(
	private val onEmojiSelected: Function1<String, Unit>,
	private val emoji: String,
) : Function0<Unit> {
	/**
	 * Binds one emoji so the grid can take a no-argument click handler.
	 */
	override operator fun invoke() {
		onEmojiSelected(emoji)
	}
}
