/*
 * Maps a lazy-list index to a key by applying key to that item's string.
 */
package com.example.exercicephone.ui.screens

fun NoteEditItemsKey(key: (String) -> Any?, items: List<String>) = { index: Int -> key(items[index]) }
