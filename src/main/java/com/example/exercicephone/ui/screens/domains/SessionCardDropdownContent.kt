package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuItemColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

private class SessionCardDropdownContent(
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
    private val showMenu: MutableState<Boolean>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(it: ColumnScope, `$composer`: Composer, `$changed`: Int) {
        sourceInformation(`$composer`, "C1203@48519L133,1189@47727L955,1226@49717L135,1208@48711L1171:DomainDetailScreen.kt#tp7zb")
        // If the flags report no change and the composer may skip, both menu items are reused
        // without being rebuilt.
        if ((`$changed` and 0x51) == 0x10 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) traceEventStart(382653992, `$changed`, -1, "com.example.exercicephone.ui.screens.domains.SessionCard.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DomainDetailScreen.kt:1189)")
            // Click handlers are remembered, keyed on the callback they wrap
            `$composer`.startReplaceableGroup(-2142610994)
            sourceInformation(`$composer`, "CC(remember):DomainDetailScreen.kt#9igjgp")
            // The handler is rebuilt only when onEdit changes. showMenu is not a key, so the card
            // has to keep passing the same state object.
            val editInvalid = `$composer`.changed(onEdit)
            val editCached = `$composer`.rememberedValue()
            // An empty slot from the first composition falls through to building and storing a
            // handler.
            val editClick = if (!editInvalid && editCached !== Composer.Empty) {
                editCached
            } else {
                SessionCardEditItemLambda(onEdit, showMenu).also { value -> `$composer`.updateRememberedValue(value) }
            } as Function0<Unit>
            `$composer`.endReplaceableGroup()
            DropdownMenuItem(`ComposableSingletons$DomainDetailScreenKt`.INSTANCE.`getLambda_19$app_debug`(),
                editClick,
                null as Modifier?,
                null as (@Composable () -> Unit)?,
                null as (@Composable () -> Unit)?,
                false,
                null as MenuItemColors?,
                null as PaddingValues?,
                null as MutableInteractionSource?, `$composer`,
                6, 0x1fc)
            // Each item has its own group, so the edit and delete handlers are cached separately.
            `$composer`.startReplaceableGroup(-2142609796)
            sourceInformation(`$composer`, "CC(remember):DomainDetailScreen.kt#9igjgp")
            // A changed onDelete instance forces a new handler; otherwise the stored one is
            // reused.
            val deleteInvalid = `$composer`.changed(onDelete)
            val deleteCached = `$composer`.rememberedValue()
            val deleteClick = if (!deleteInvalid && deleteCached !== Composer.Empty) {
                deleteCached
            } else {
                SessionCardDeleteItemLambda(onDelete, showMenu).also { value -> `$composer`.updateRememberedValue(value) }
            } as Function0<Unit>
            `$composer`.endReplaceableGroup()
            DropdownMenuItem(`ComposableSingletons$DomainDetailScreenKt`.INSTANCE.`getLambda_20$app_debug`(),
                deleteClick,
                null as Modifier?,
                null as (@Composable () -> Unit)?,
                null as (@Composable () -> Unit)?,
                false,
                null as MenuItemColors?,
                null as PaddingValues?,
                null as MutableInteractionSource?, `$composer`,
                6, 0x1fc)
            // Ends the trace section only if tracing was active above.
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
