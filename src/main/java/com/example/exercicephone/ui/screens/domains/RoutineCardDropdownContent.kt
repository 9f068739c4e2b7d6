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

private class RoutineCardDropdownContent(
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
    private val showMenu: MutableState<Boolean>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(it: ColumnScope, `$composer`: Composer, `$changed`: Int) {
        sourceInformation(`$composer`, "C906@36290L133,892@35498L955,929@37488L135,911@36482L1171:DomainDetailScreen.kt#tp7zb")
        // With nothing new in the change flags and the composer skipping, the previously emitted
        // items are kept as they are.
        if ((`$changed` and 0x51) == 0x10 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) traceEventStart(26497868, `$changed`, -1, "com.example.exercicephone.ui.screens.domains.RoutineCard.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DomainDetailScreen.kt:892)")
            // Click handlers are remembered, keyed on the callback they wrap
            `$composer`.startReplaceableGroup(415807131)
            sourceInformation(`$composer`, "CC(remember):DomainDetailScreen.kt#9igjgp")
            // Only onEdit is a key. A cached handler keeps the showMenu it was built with, so
            // showMenu must be the same state object on every pass.
            val editInvalid = `$composer`.changed(onEdit)
            val editCached = `$composer`.rememberedValue()
            // Composer.Empty means nothing is stored yet, as on the first composition, so a
            // handler is built.
            val editClick = if (!editInvalid && editCached !== Composer.Empty) {
                editCached
            } else {
                RoutineCardEditItemLambda(onEdit, showMenu).also { value -> `$composer`.updateRememberedValue(value) }
            } as Function0<Unit>
            `$composer`.endReplaceableGroup()
            DropdownMenuItem(`ComposableSingletons$DomainDetailScreenKt`.INSTANCE.`getLambda_16$app_debug`(),
                editClick,
                null as Modifier?,
                null as (@Composable () -> Unit)?,
                null as (@Composable () -> Unit)?,
                false,
                null as MenuItemColors?,
                null as PaddingValues?,
                null as MutableInteractionSource?, `$composer`,
                6, 0x1fc)
            // The delete handler gets its own group and slot so it never picks up the edit
            // handler's cached value.
            `$composer`.startReplaceableGroup(415808329)
            sourceInformation(`$composer`, "CC(remember):DomainDetailScreen.kt#9igjgp")
            // A new onDelete instance replaces the cached handler; an equal one reuses it.
            val deleteInvalid = `$composer`.changed(onDelete)
            val deleteCached = `$composer`.rememberedValue()
            val deleteClick = if (!deleteInvalid && deleteCached !== Composer.Empty) {
                deleteCached
            } else {
                RoutineCardDeleteItemLambda(onDelete, showMenu).also { value -> `$composer`.updateRememberedValue(value) }
            } as Function0<Unit>
            `$composer`.endReplaceableGroup()
            DropdownMenuItem(`ComposableSingletons$DomainDetailScreenKt`.INSTANCE.`getLambda_17$app_debug`(),
                deleteClick,
                null as Modifier?,
                null as (@Composable () -> Unit)?,
                null as (@Composable () -> Unit)?,
                false,
                null as MenuItemColors?,
                null as PaddingValues?,
                null as MutableInteractionSource?, `$composer`,
                6, 0x1fc)
            // Closes the trace section only when one was opened above.
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
