@file:JvmName("ColorKt")

package com.example.exercicephone.ui.theme

import androidx.compose.ui.graphics.Color

// ========================================
// 🎨 KINOS NEO-GLASS PALETTE
// Une palette moderne avec des gradients subtils
// et des effets de profondeur
// ========================================

// Background - Gradients sombres multi-couches
val BackgroundDark = Color(0xFF0D0D0D)           // Noir profond
val BackgroundDarkEnd = Color(0xFF1A1A1A)        // Extrémité du gradient

// Surface - Glassmorphism natif
val SurfaceDark = Color(0xFF1E1E1E)              // Surface principale
val SurfaceDarkEnd = Color(0xFF262626)           // Gradient de surface
val SurfaceVariantDark = Color(0xFF2C2C2C)       // Variante plus claire

// Primary - Indigo
val Primary = Color(0xFF5C6BC0)                  // Indigo
/**
 * Alpha 0x33 is 51/255, about 20%, over Primary's RGB.
 */
val PrimaryGlow = Color(0x335C6BC0)              // Glow 20%

// Secondary - Teal doux
val Secondary = Color(0xFF80CBC4)                // Teal doux
val Tertiary = Color(0xFFFFAB91)                 // Pêche accessoire

// États
val ErrorDark = Color(0xFFCF6679)                // Rouge doux
val SuccessDark = Color(0xFF81C784)              // Vert doux
val WarningDark = Color(0xFFFFB74D)              // Orange ambré

// Texte
val OnBackgroundDark = Color(0xFFE0E0E0)         // Blanc cassé
val OnBackgroundVariant = Color(0xFFA0A0A0)      // Gris clair
/**
 * Same value as OnBackgroundDark, so text reads the same on background and surface.
 */
val OnSurfaceDark = Color(0xFFE0E0E0)            // Texte principal
val OnSurfaceVariant = Color(0xFFB0B0B0)         // Texte secondaire
val DividerDark = Color(0xFF2F2F2F)              // Bordures subtiles

// Glow effects
val GlowPrimary = Color(0x335C6BC0)
/**
 * These keep the RGB of their base colors at alpha 0x33 (about 20%). GlowPrimary has the same
 * value as PrimaryGlow.
 */
val GlowSecondary = Color(0x3380CBC4)
val GlowTertiary = Color(0x33FFAB91)
/**
 * GlowWhite is a 20% white and has no matching base color.
 */
val GlowWhite = Color(0x33FFFFFF)
val GlowSuccess = Color(0x3381C784)
val GlowError = Color(0x33CF6679)
