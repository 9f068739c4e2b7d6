/*
 * Maps a lazy-list index to a content type via that item's string.
 */
package com.example.exercicephone.ui.screens

fun NoteEditItemsContentType(contentType: (String) -> Any?, items: List<String>) = { index: Int -> contentType(items[index]) }
