/*
 * Builds the body of the routines filter dropdown from a caller-owned selected-filter string and a
 * menu-visibility flag. Each entry's click writes its own key into selectedFilter and then sets
 * showFilterMenu to false, which closes the menu. The entries run in this order: a reset entry, a
 * divider, one entry per DomainType constant, a divider, then "all" and "scheduled". A checkmark
 * appears on whichever entry's key equals selectedFilter.value. Whatever code reads selectedFilter
 * must match these same literal strings and enum names.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.exercicephone.data.models.DomainType

@Composable
internal fun ColumnScope.RoutinesListFilterMenuContent(
    selectedFilter: MutableState<String>,
    showFilterMenu: MutableState<Boolean>
) {
    // The reset entry stores "reset". Unlike the other entries, it shows its checkmark as a
    // leading icon, because its leading slot has nothing else in it.
    DropdownMenuItem(
        text = { Text("üö´ Reiniciar todo (filtro, orden y b√∫squeda)") },
        onClick = {
            selectedFilter.value = "reset"
            showFilterMenu.value = false
        },
        leadingIcon = {
            if (selectedFilter.value == "reset") {
                Icon(Icons.Filled.Check, null)
            }
        }
    )
    HorizontalDivider()

    // The entries follow the order of DomainType.values(). Each stores domain.name, so renaming an
    // enum constant changes the filter string the consumer has to match.
    DomainType.values().forEach { domain ->
        DropdownMenuItem(
            text = { Text("${domain.getEmoji()} ${domain.label}") },
            onClick = {
                selectedFilter.value = domain.name
                showFilterMenu.value = false
            },
            leadingIcon = {
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = Color(domain.color).copy(alpha = 0.3f),
                    modifier = Modifier.size(24.dp)
                ) {
                    // The badge uses the domain's color at 0.3 alpha as its background and centers
                    // the domain emoji in a 24dp rounded square.
                    Box(contentAlignment = Alignment.Center) {
                        Text(domain.getEmoji(), style = MaterialTheme.typography.labelSmall)
                    }
                }
            },
            trailingIcon = {
                if (selectedFilter.value == domain.name) {
                    // When this domain is selected, the checkmark uses the full, opaque domain
                    // color, so it stands out from the faded badge.
                    Icon(
                        Icons.Filled.Check,
                        contentDescription = null,
                        tint = Color(domain.color)
                    )
                }
            }
        )
    }

    HorizontalDivider()

    // This entry stores "all". The Home icon is always shown, and the check appears only when
    // "all" is the current filter.
    DropdownMenuItem(
        text = { Text("üìÅ Todas las rutinas") },
        onClick = {
            selectedFilter.value = "all"
            showFilterMenu.value = false
        },
        leadingIcon = {
            Icon(Icons.Filled.Home, contentDescription = null)
        },
        trailingIcon = {
            if (selectedFilter.value == "all") {
                Icon(Icons.Filled.Check, contentDescription = null)
            }
        }
    )

    // This entry stores "scheduled". Its Notifications icon is static, and the trailing check
    // follows the same equality test as the other entries.
    DropdownMenuItem(
        text = { Text("‚è∞ Rutinas con horario") },
        onClick = {
            selectedFilter.value = "scheduled"
            showFilterMenu.value = false
        },
        leadingIcon = {
            Icon(Icons.Filled.Notifications, contentDescription = null)
        },
        trailingIcon = {
            if (selectedFilter.value == "scheduled") {
                Icon(Icons.Filled.Check, contentDescription = null)
            }
        }
    )
}
