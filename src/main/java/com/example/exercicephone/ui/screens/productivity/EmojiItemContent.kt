package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// Renders the emoji at the given grid index, marking it when it is the selected one.
class EmojiItemContent(
	private val emojis: List<String>,
	private val selectedEmoji: String?,
	private val onEmojiSelected: Function1<String, Unit>,
) {
	@Composable
	operator fun invoke(
			items: LazyGridItemScope,
			index: Int,
	) {
		val emoji = emojis[index]
		// Remembered per callback and emoji, so recomposition reuses the handler until either
		// changes.
		val onClick: () -> Unit = remember(onEmojiSelected, emoji) {
			EmojiClickAction(onEmojiSelected, emoji)
		}
		// A null selectedEmoji matches no emoji, so nothing is marked.
		EmojiOption(emoji, emoji == selectedEmoji, onClick)
	}
}
