package com.example.exercicephone.ui.components.timer

import androidx.compose.ui.graphics.Color

/**
 * Aliases must stay below their base colors, because object properties are set in declaration
 * order. Each alias shares its base value, so changing a base color changes its alias too.
 */
object FlowStateColors {
    // Backgrounds — ultra dark, never full black
    val Background = Color(0xFF0A0A0F)
    val Surface = Color(0xFF12121A)
    val GlowSurface = Color(0xFF1A1A24)
    val TextPrimary = Color(0xFFFFFFFF)
    val TextSecondary = Color(0xFFA0A0AB)
    val TextMuted = Color(0xFF6C6C78)

    // Flow gradient: blue → violet → pink
    val FlowStart = Color(0xFF4A69BD)
    val FlowMid   = Color(0xFF6C5CE7)
    val FlowEnd   = Color(0xFFFD79A8)

    // Rest gradient: green → teal → light blue
    val RestStart = Color(0xFF00B894)
    val RestMid   = Color(0xFF00CEC9)
    val RestEnd   = Color(0xFF74B9FF)

    // Energy — warm accents
    val FireGlow    = Color(0xFFFF6348)
    val AmberPulse  = Color(0xFFFFA502)

    // Light cool grays
    val MoonGlow = Color(0xFFDFE6E9)
    val StarDust = Color(0xFFB2BEC3)

    // Calm indicator — green
    val CalmAction = Color(0xFF52B788)

    // Soft glow — pale green
    val SoftGlow = Color(0xFF95D5B2)

    // Aliases
    val GradientStart = FlowStart
    val GradientEnd   = FlowEnd
    val RestGradient  = RestMid
    val Accent        = FireGlow
    val AccentLight   = AmberPulse
    val Primary       = FlowStart
}
