/*
 * Builds the entries of a domain dropdown menu: one "Tous les domaines" item, then one item per
 * DomainType, labelled by domainMenuItemText. Every item's click only sets the shared expanded
 * state to false, which closes the menu.
 */
package com.example.exercicephone.ui.screens.insights

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.exercicephone.data.models.DomainType

private class ExpandedMenuContent(
    private val expanded: MutableState<Boolean>
) {
    /**
     * Because this is a ColumnScope extension, it can only be called from a column-scoped body
     * such as DropdownMenu's content.
     */
    @Composable
    fun ColumnScope.invoke() {
        // Toutes les domains
        DropdownMenuItem(
            text = { Text("Tous les domaines") },
            onClick = remember { { expanded.value = false } }
        )

        // Par domain
        for (domain in DomainType.values()) {
            DropdownMenuItem(
                text = { domainMenuItemText(domain) },
                onClick = remember { { expanded.value = false } }
            )
        }
    }
}

@Composable
private fun domainMenuItemText(domain: DomainType) {
    Text(domain.label)
}
