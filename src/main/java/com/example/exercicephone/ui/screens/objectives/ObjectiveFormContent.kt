/*
 * Builds the objective creation form as lazy list items, for use as the content of a lazy column.
 * Every form value lives in a MutableState supplied by the caller, so the caller holds the values
 * and each field composable reads and writes those same states. Items are added in a fixed order:
 * icon picker, name and description, type card, target fields, frequency, then deadline.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.exercicephone.data.models.ObjectiveFrequency
import com.example.exercicephone.data.models.ObjectiveType

/**
 * Implements the function type directly, so an instance can be passed wherever a LazyListScope
 * lambda is expected.
 */
internal class ObjectiveFormContent(
    private val icons: List<String>,
    private val selectedIconState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val domain: String?,
    private val selectedTypeState: MutableState<ObjectiveType>,
    private val targetValueState: MutableState<String>,
    private val unitState: MutableState<String>,
    private val frequencyState: MutableState<ObjectiveFrequency>,
    private val hasDeadlineState: MutableState<Boolean>,
    private val deadlineDaysState: MutableState<Int>
) : (LazyListScope) -> Unit {
    /**
     * Adds six unkeyed items, so the list identifies each item only by its position in this
     * sequence.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            CreateObjectiveScreenItemContent(icons, selectedIconState)
        }

        lazyColumn.item {
            ObjectiveNameFields(nameState, descriptionState)
        }

        lazyColumn.item {
            CreateObjectiveCard(domain, selectedTypeState)
        }

        // The target fields receive the same selectedTypeState the type card holds, so both items
        // share one selected type.
        lazyColumn.item {
            ObjectiveTargetFields(targetValueState, unitState, selectedTypeState)
        }

        lazyColumn.item {
            ObjectiveFrequencyField(frequencyState)
        }

        lazyColumn.item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Date limite", style = MaterialTheme.typography.bodyMedium)
                        // The remember call caches one change handler for this item, so the Switch
                        // gets the same lambda on each recomposition.
                        Switch(
                            checked = hasDeadlineState.value,
                            onCheckedChange = remember {
                                { checked: Boolean -> hasDeadlineState.value = checked }
                            }
                        )
                    }
                    // The deadline field is only shown while the switch is on
                    AnimatedVisibility(visible = hasDeadlineState.value) {
                        // The days value stays in deadlineDaysState, so hiding the field with the
                        // switch does not reset it.
                        DeadlineDaysField(deadlineDaysState)
                    }
                }
            }
        }
    }
}
