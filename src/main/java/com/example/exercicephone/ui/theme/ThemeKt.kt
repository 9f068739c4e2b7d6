/*
 * Builds the app's Material 3 theme. There are two fixed colour schemes, made mostly from the
 * palette constants, and a composable that chooses a scheme, colours the status bar and wraps
 * content in MaterialTheme. The scheme is chosen on every composition. The window change is
 * deferred to a SideEffect, so it runs only after composition succeeds. Shapes and typography come
 * from KinosShapes and KinosTypography whatever scheme is chosen.
 */
@file:JvmName("ThemeKt")

package com.example.exercicephone.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

// ========================================
// 🌙 KINOS - NEO GLASSMORPHISM THEME
// ========================================

private val KinosDarkColorScheme = darkColorScheme(
    // Primary - Indigo
    primary = Primary,
    onPrimary = Color.Black,
    primaryContainer = Color(0xFF3949AB),
    onPrimaryContainer = OnBackgroundDark,
    
    // Secondary - Teal doux
    secondary = Secondary,
    onSecondary = Color.Black,
    secondaryContainer = Color(0xFF004D40),
    onSecondaryContainer = OnBackgroundDark,
    
    // Tertiary - Pêche
    tertiary = Tertiary,
    onTertiary = Color.Black,
    tertiaryContainer = Color(0xFFBF360C),
    onTertiaryContainer = OnBackgroundDark,
    
    // Backgrounds
    background = BackgroundDark,
    onBackground = OnBackgroundDark,
    surface = SurfaceDark,
    onSurface = OnSurfaceDark,
    surfaceVariant = SurfaceVariantDark,
    onSurfaceVariant = OnSurfaceVariant,
    
    // Error
    error = ErrorDark,
    onError = Color.Black,
    errorContainer = Color(0xFF93000A),
    onErrorContainer = OnBackgroundDark,
    
    // Outline
    outline = DividerDark,
    outlineVariant = Color(0xFF252525)
)

/**
 * Uses the same primary, secondary and tertiary as the dark scheme, but with white on-colours and
 * its own light neutrals. It applies only when darkTheme is false and the dynamic branch is not
 * taken.
 */
private val KinosLightColorScheme = lightColorScheme(
    primary = Primary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFE8EAF6),
    onPrimaryContainer = Color(0xFF1A237E),
    
    secondary = Secondary,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFB2DFDB),
    onSecondaryContainer = Color(0xFF00251A),
    
    tertiary = Tertiary,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFFFCCBC),
    onTertiaryContainer = Color(0xFF3E2723),
    
    background = Color(0xFFFAFAFA),
    onBackground = Color(0xFF212121),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF212121),
    surfaceVariant = Color(0xFFF5F5F5),
    onSurfaceVariant = Color(0xFF616161),
    
    error = Color(0xFFD32F2F),
    onError = Color.White,
    errorContainer = Color(0xFFFFCDD2),
    onErrorContainer = Color(0xFF5F2120),
    
    outline = Color(0xFFBDBDBD),
    outlineVariant = Color(0xFFE0E0E0)
)

/**
 * darkTheme defaults to true rather than following the system setting, and dynamicColor defaults
 * to false. A caller passing no arguments therefore always gets KinosDarkColorScheme.
 */
@Composable
fun ExercicePhoneTheme(
    darkTheme: Boolean = true, // Dark by default
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Branch order matters. On Android 12+ with dynamicColor true, the system-generated scheme
    // wins over both fixed schemes. Below Android 12 the flag has no effect and darkTheme alone
    // decides.
    val colorScheme = when {
        // Dynamic color, Android 12+ only
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> KinosDarkColorScheme
        else -> KinosLightColorScheme
    }
    
    // isInEditMode is true in the Android Studio layout preview, so the window is left alone
    // there.
    val view = LocalView.current
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, which keeps the window's status bar
        // in step with this composable.
        SideEffect {
            // The hosting view's context is cast to Activity to reach its Window.
            val window = (view.context as Activity).window
            // The bar is always set to BackgroundDark, even with the light scheme. Non-light
            // appearance keeps light status icons that read against that dark bar.
            window.statusBarColor = BackgroundDark.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
        }
    }
    
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = KinosShapes,
        typography = KinosTypography,
        content = content
    )
}
