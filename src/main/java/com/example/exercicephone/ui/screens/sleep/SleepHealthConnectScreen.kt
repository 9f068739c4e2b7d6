/*
 * Offers Health Connect actions through one list item, then shows the last recorded night when one
 * exists. The screen owns a sync flag, a status text, a coroutine scope and the context, and
 * passes all four to that item so it can run work and report its progress here.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Health Connect : les tests, la synchronisation complète et le diagnostic des sources.
 */
@Composable
fun SleepHealthConnectScreen(navController: NavController, viewModel: HealthViewModel) {
    val context = LocalContext.current
    // This scope is tied to the screen's composition, so work launched in it is cancelled when the
    // screen leaves.
    val scope = rememberCoroutineScope()
    // Both states are held here and handed down, so the item can mark a sync as running and write
    // its status. The status starts empty.
    val isHealthConnectSyncing = remember { mutableStateOf(false) }
    val healthConnectStatus = remember { mutableStateOf("") }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Health Connect") },
                navigationIcon = { NavigationIconContent(navController).invoke() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = BackgroundDark
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item { SleepScreenHealthConnectItem(isHealthConnectSyncing, healthConnectStatus, scope, context) }
            // The card is added only when the view model returns a night, and there is no
            // placeholder otherwise.
            viewModel.getLastNightSleep()?.let { sleep -> item { LastNightCard(sleep = sleep) } }
        }
    }
}
