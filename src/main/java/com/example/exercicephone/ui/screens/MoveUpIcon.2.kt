package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnSurfaceVariant

internal class MoveUpIcon(
    private val isFirst: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // On the first row the arrow is made transparent rather than removed, so its 20dp space
        // stays in the layout.
        Icon(
            imageVector = Icons.Outlined.KeyboardArrowUp,
            contentDescription = "Monter",
            modifier = Modifier.size(20.dp),
            tint = if (isFirst) Color.Transparent else OnSurfaceVariant
        )
    }
}
