/*
 * Wraps the day detail content in an AnimatedContent keyed on the selected day's aggregate, so
 * switching days animates between the old and new detail views.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.example.exercicephone.data.models.DayAggregate
import java.util.Date

/**
 * Item pour la liste des domaines du jour sélectionné
 */
internal class HistoryScreenDayDetailItem(
    private val selectedDayData: DayAggregate,
    private val selectedFilter: MutableState<FilterType>,
    private val navController: NavController,
    private val selectedDate: State<Date>
) {
    /**
     * Created once per item instance and reused on each content call, sharing this item's filter,
     * navigation controller and date state.
     */
    private val dayDetailContent = HistoryScreenDayDetailContent(selectedFilter, navController, selectedDate)

    @Composable
    operator fun LazyItemScope.invoke() {
        // Animation de changement de journée
        AnimatedContent(
            targetState = selectedDayData,
            transitionSpec = HistoryScreenDayDetailTransition,
            label = "day_detail_animation"
        ) { dayData ->
            with(dayDetailContent) {
                // The labelled receiver hands the AnimatedContent scope to the content's extension
                // invoke, with the animated day rather than the item's field.
                this@AnimatedContent.invoke(dayData)
            }
        }
    }
}
