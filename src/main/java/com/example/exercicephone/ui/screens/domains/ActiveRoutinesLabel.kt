/*
 * Holds a composable that draws one section label in a lazy list, using the theme's labelLarge
 * text in a light weight with widened letter spacing.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.OnBackgroundVariant

/**
 * LazyItemScope is the receiver, so this lambda fits a lazy-list item slot. The padding is 8 dp
 * above and 4 dp below.
 */
internal val lambda5: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "ROUTINES ACTIVES",
        modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
        color = OnBackgroundVariant,
        fontWeight = FontWeight.Light,
        letterSpacing = 1.5.sp,
        style = MaterialTheme.typography.labelLarge
    )
}
