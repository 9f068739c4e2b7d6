package com.example.exercicephone.ui.screens.breathing

/**
 * Paleta e cores utilizadas nos exercícios de respiração.
 */
object BreathingDesign {
    // Background gradient
    val DeepBlack = com.example.exercicephone.ui.theme.BackgroundDark
    val NearBlack = com.example.exercicephone.ui.theme.BackgroundDarkEnd
    val DarkGray = com.example.exercicephone.ui.theme.SurfaceDark
    val MidGray = com.example.exercicephone.ui.theme.SurfaceVariantDark

    // Accent (breathing circle)
    val BreathWhite = com.example.exercicephone.ui.theme.OnBackgroundDark
    val BreathGlow = com.example.exercicephone.ui.theme.GlowWhite
    /**
     * Same source as BreathGlow, so a change to GlowWhite changes both.
     */
    val BreathRing = com.example.exercicephone.ui.theme.GlowWhite

    // Text
    val PrimaryText = com.example.exercicephone.ui.theme.OnBackgroundDark
    val SecondaryText = com.example.exercicephone.ui.theme.OnBackgroundVariant
    val TertiaryText = com.example.exercicephone.ui.theme.OnSurfaceVariant
    /**
     * copy replaces the alpha with 0.3 rather than scaling the existing alpha.
     */
    val DisabledText = com.example.exercicephone.ui.theme.OnSurfaceVariant.copy(alpha = 0.3f)

    // Semantic
    val CalmBlue = com.example.exercicephone.ui.theme.Primary
    val DeepPurple = com.example.exercicephone.ui.theme.Tertiary
    val SoftGreen = com.example.exercicephone.ui.theme.Secondary
    /**
     * Maps to tertiary like DeepPurple, so the two colors always render the same.
     */
    val WarmAmber = com.example.exercicephone.ui.theme.Tertiary
}
