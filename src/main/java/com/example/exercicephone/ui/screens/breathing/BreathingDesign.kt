package com.example.exercicephone.ui.screens.breathing

/**
 * Paleta e cores utilizadas nos exercícios de respiração.
 */
object BreathingDesign {
    // Background gradient
    val DeepBlack = com.example.exercicephone.ui.theme.backgroundDark
    val NearBlack = com.example.exercicephone.ui.theme.backgroundDarkEnd
    val DarkGray = com.example.exercicephone.ui.theme.surfaceDark
    val MidGray = com.example.exercicephone.ui.theme.surfaceVariantDark

    // Accent (breathing circle)
    val BreathWhite = com.example.exercicephone.ui.theme.onBackgroundDark
    val BreathGlow = com.example.exercicephone.ui.theme.glowWhite
    /**
     * Same source as BreathGlow, so a change to glowWhite changes both.
     */
    val BreathRing = com.example.exercicephone.ui.theme.glowWhite

    // Text
    val PrimaryText = com.example.exercicephone.ui.theme.onBackgroundDark
    val SecondaryText = com.example.exercicephone.ui.theme.onBackgroundVariant
    val TertiaryText = com.example.exercicephone.ui.theme.onSurfaceVariant
    /**
     * copy replaces the alpha with 0.3 rather than scaling the existing alpha.
     */
    val DisabledText = com.example.exercicephone.ui.theme.onSurfaceVariant.copy(alpha = 0.3f)

    // Semantic
    val CalmBlue = com.example.exercicephone.ui.theme.primary
    val DeepPurple = com.example.exercicephone.ui.theme.tertiary
    val SoftGreen = com.example.exercicephone.ui.theme.secondary
    /**
     * Maps to tertiary like DeepPurple, so the two colors always render the same.
     */
    val WarmAmber = com.example.exercicephone.ui.theme.tertiary
}
