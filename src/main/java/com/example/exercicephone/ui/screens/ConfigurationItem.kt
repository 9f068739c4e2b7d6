/*
 * Shows the rest-duration configuration card for the current value and writes each change straight
 * back into the shared rest-duration state.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.ConfigurationItem(restDurationState: MutableState<Int>) {
    ConfigurationCard(restDuration = restDurationState.value, onRestDurationChange = remember { RestDurationChangeAction(restDurationState) })
}
