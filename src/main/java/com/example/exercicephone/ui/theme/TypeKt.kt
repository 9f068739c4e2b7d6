@file:JvmName("TypeKt")

package com.example.exercicephone.ui.theme

import androidx.compose.material3.Typography

// ========================================
// ✍️ KINOS TYPOGRAPHY
// Material 3 type scale
// ========================================
val KinosTypography = Typography()
