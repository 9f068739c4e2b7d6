/*
 * Fills a lazy column with three items in a fixed order: a project selector, a work and break
 * duration selector, and a centered start button set between two spacers. Every item receives the
 * same state holders from the caller, so a project or mode picked in a selector is what the start
 * action reads when clicked. The start action gets the fixed workMinutes and breakMinutes, the
 * custom minute states and the selected mode together, and StartFocusAction settles which values
 * apply.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.example.exercicephone.data.models.Project
import com.example.exercicephone.ui.theme.Primary

/**
 * Keeps no state of its own and only passes on the caller's state holders, so the items always
 * read and write the caller's live values.
 */
internal class DeepWorkLazyContent(
    private val projects: State<List<Project>>,
    private val selectedProject: MutableState<Project?>,
    private val showProjectDialog: MutableState<Boolean>,
    private val selectedMode: MutableState<WorkMode>,
    private val customWorkMinutes: MutableState<Int>,
    private val customBreakMinutes: MutableState<Int>,
    private val navController: NavController,
    private val workMinutes: Int,
    private val breakMinutes: Int,
) : Function1<LazyListScope, Unit> {
    /**
     * Items are added in call order, so the project selector always comes first and the start
     * button last.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            ProjectSelectorItem(
                projects = projects,
                selectedProject = selectedProject,
                showProjectDialog = showProjectDialog
            )
        }

        lazyColumn.item {
            DurationSelectorItem(
                selectedMode = selectedMode,
                customWorkMinutes = customWorkMinutes,
                customBreakMinutes = customBreakMinutes
            )
        }

        lazyColumn.item {
            Spacer(Modifier.height(32.dp))

            // The box fills the row and centers the button, which takes 80% of the width, for
            // example 288.dp in a 360.dp-wide column.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // A 28.dp radius on a 56.dp-high button rounds the ends into a
                // pill.
                Button(
                    onClick = StartFocusAction(
                        navController = navController,
                        workMinutes = workMinutes,
                        breakMinutes = breakMinutes,
                        selectedProject = selectedProject,
                        selectedMode = selectedMode,
                        customWorkMinutes = customWorkMinutes,
                        customBreakMinutes = customBreakMinutes
                    ),
                    modifier = Modifier
                        .fillMaxWidth(0.8f)
                        .height(56.dp),
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Primary.copy(alpha = 0.9f),
                    ),
                    content = { StartSessionLabel() },
                )
            }

            // This bottom spacer keeps the button clear of the list's end when scrolled fully
            // down.
            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Label drawn inside the start button as 18.sp semibold text.
 */
@Composable
private fun StartSessionLabel() {
    Text(text = "Commencer la session", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
}
