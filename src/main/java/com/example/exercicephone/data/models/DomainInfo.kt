/*
 * Pairs a display emoji, a name and a Compose color for one domain.
 */
package com.example.exercicephone.data.models

import androidx.compose.ui.graphics.Color

data class DomainInfo(val emoji: String, val name: String, val color: Color)
