package com.example.exercicephone

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.flow.first
import com.example.exercicephone.data.import_.ActivityImportManager
import com.example.exercicephone.data.models.ImportedActivity
import com.example.exercicephone.services.DeepFocusTimerService
import com.example.exercicephone.ui.components.KinosNavigationBar
import com.example.exercicephone.ui.screens.productivity.StartFocusAction
import com.example.exercicephone.ui.screens.productivity.WorkMode
import com.example.exercicephone.ui.theme.ExercicePhoneTheme
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Point d'entrée de l'app : affiche HealthApp et lui passe chaque nouvel intent
 * (liens profonds, notifications, lanceur, activités partagées par une autre app).
 */
class MainActivity : ComponentActivity() {
    private var intentVersion by mutableIntStateOf(0)
    private var importedActivity by mutableStateOf<ImportedActivity?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        setContent {
            ExercicePhoneTheme(darkTheme = viewModel<HealthViewModel>().isDarkTheme()) {
                HealthApp(intentVersion = intentVersion, importedActivity = importedActivity)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
        intentVersion++
    }

    /** Traduit les extras des autres points d'entrée en ceux que HealthApp lit. */
    private fun handleIntent(intent: Intent) {
        when (intent.getStringExtra("START_SCREEN")) {
            "deepwork" -> intent.putExtra("deepLinkRoute", "deepwork")
            "breathing" -> intent.putExtra("navigate_to", "breathing")
                .putExtra("breathing_type", intent.getStringExtra("BREATHING_EXERCISE"))
            "routine" -> intent.putExtra("navigate_to", "routine")
                .putExtra("routine_id", intent.getStringExtra("ROUTINE_ID"))
        }
        // The assistant's commands: a routine's timer (timer/<id>/... links too), or a focus session.
        val link = intent.getStringExtra("deepLinkRoute")
        if (link != null && link.startsWith("timer/") && !link.startsWith("timer/breathing_")) {
            intent.putExtra("deepLinkRoute", "routineTimer/" + link.split("/")[1])
        }
        when (intent.action) {
            "LAUNCH_ROUTINE" -> if (link == null) intent.putExtra("navigate_to", "routine")
                .putExtra("routine_id", intent.getStringExtra("routineId"))
            "START_FOCUS" -> intent.putExtra("deepLinkRoute", "deepwork")
                .putExtra("FOCUS_DURATION", intent.getStringExtra("duration")?.toIntOrNull() ?: 0)
        }
        if (intent.getBooleanExtra("start_routine", false)) {
            intent.putExtra("navigate_to", "routine")
        }
        val importManager = ActivityImportManager(this)
        if (importManager.canHandleIntent(intent)) {
            when (val result = importManager.importFromIntent(intent)) {
                is ActivityImportManager.ImportResult.Success -> importedActivity = result.activity
                is ActivityImportManager.ImportResult.Error ->
                    Toast.makeText(this, result.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}

@Composable
fun HealthApp(
    intentVersion: Int = 0,
    importedActivity: ImportedActivity? = null
) {
    val navController = rememberNavController()
    val viewModel: HealthViewModel = viewModel()
    val context = LocalContext.current
    // The cast yields null when the context is not a MainActivity, and every intent-driven
    // navigation below is then skipped.
    val activity = context as? MainActivity
    
    // Observer l'activité importée et forcer la navigation
    LaunchedEffect(importedActivity) {
        if (importedActivity != null) {
            // The NavHost sets its graph only once the Scaffold's content is laid out: wait for it.
            navController.currentBackStackEntryFlow.first()
            Log.d("HealthApp", "Navigating to import screen for activity: ${importedActivity.name}")
            // Définir l'activité dans le ViewModel
            viewModel.setImportedActivity(importedActivity)
            // Naviguer vers l'écran d'importation
            navController.navigate("import_activity") {
                popUpTo("dashboard") { inclusive = false }
                launchSingleTop = true
            }
        }
    }
    
    // Navigation selon les extras de l'intent, relancée à chaque nouvelle version d'intent
    LaunchedEffect(intentVersion) {
        // The NavHost sets its graph only once the Scaffold's content is laid out: wait for it.
        navController.currentBackStackEntryFlow.first()
        // The intent is read from the activity on each run, so it reflects the latest intent
        // whenever intentVersion changes.
        val intent = activity?.intent
        val deepLinkRoute = intent?.getStringExtra("deepLinkRoute")
        if (!deepLinkRoute.isNullOrEmpty()) {
            Log.d("HealthApp", "Navigating to: $deepLinkRoute from intentVersion: $intentVersion")
            
            // Gérer les routes spéciales qui nécessitent des paramètres dans l'intent
            var route = deepLinkRoute
            
            // Les routes "timer/breathing_..." sont redirigées vers breathing/coherence
            if (route.startsWith("timer/breathing_")) {
                val parts = route.split("/")
                if (parts.size >= 2) {
                    // For "timer/breathing_box", parts[1] is "breathing_box", which is passed on
                    // as the routine id.
                    val routineId = parts[1]
                    // Stocker l'ID de la routine dans l'intent
                    intent?.putExtra("breathingRoutineId", routineId)
                    route = "breathing/coherence"
                }
            }
            
            // Navigation directe
            try {
                // Clearing back to a retained dashboard keeps dashboard as the back target, and
                // launchSingleTop avoids stacking a duplicate of the top screen.
                navController.navigate(route) {
                    popUpTo("dashboard") { inclusive = false }
                    launchSingleTop = true
                }
            } catch (e: Exception) {
                Log.e("HealthApp", "Navigation error: ${e.message}")
                // navigate throws for a route the graph does not know, so an unknown deep link
                // falls back to dashboard.
                navController.navigate("dashboard") {
                    launchSingleTop = true
                }
            }
            
            // Nettoyer l'extra après navigation
            intent?.removeExtra("deepLinkRoute")
            // A focus duration (launcher's focus page, assistant) starts its session over deep work.
            val focusMinutes = intent?.getIntExtra("FOCUS_DURATION", 0) ?: 0
            if (focusMinutes > 0) {
                StartFocusAction(
                    navController, focusMinutes, 5, mutableStateOf(null), mutableStateOf(WorkMode.CUSTOM),
                    mutableStateOf(focusMinutes), mutableStateOf(5)
                )()
                intent?.removeExtra("FOCUS_DURATION")
            }
        }
        
        // Support pour la navigation vers le focus timer en cours
        val navigateTo = intent?.getStringExtra("navigateTo")
        if (navigateTo == "focusTimerInProgress") {
            val timerState = DeepFocusTimerService.timerState.value
            // Nothing happens when no focus timer is running.
            if (timerState.isRunning) {
                // During a break totalSeconds holds the break length, not the work length.
                val workDuration = if (timerState.isBreakTime) 25 else timerState.totalSeconds / 60
                val breakDuration = if (timerState.isBreakTime) timerState.totalSeconds / 60 else 5
                val projectName = Uri.encode(timerState.projectName)
                val route = "focusTimer/$workDuration/$breakDuration/none/$projectName/4278190080/POMODORO/$workDuration/$breakDuration"
                navController.navigate(route) {
                    launchSingleTop = true
                }
            }
        }
        
        // Support pour la navigation demandée par un lanceur externe
        val navigateToLauncher = intent?.getStringExtra("navigate_to")
        if (!navigateToLauncher.isNullOrEmpty()) {
            Log.d("HealthApp", "Navigation from launcher: $navigateToLauncher")
            
            try {
                val route = when (navigateToLauncher) {
                    "breathing" -> {
                        // With no breathing_type extra, this gives
                        // "breathing_execution/coherence/5".
                        val type = intent.getStringExtra("breathing_type") ?: "coherence"
                        "breathing_execution/$type/5"
                    }
                    "journal" -> "journal"
                    "notes" -> "notes_list"
                    "focus" -> "deepwork"
                    "routine" -> {
                        val routineId = intent.getStringExtra("routine_id")
                        // Without a routine_id extra, the routine list opens instead of a specific
                        // timer.
                        if (routineId != null) "routineTimer/$routineId" else "routine_timers"
                    }
                    else -> null
                }
                
                // Unrecognised navigate_to values leave all launcher extras in place.
                if (route != null) {
                    navController.navigate(route) {
                        launchSingleTop = true
                    }
                    // Nettoyer les extras après navigation
                    intent.removeExtra("navigate_to")
                    // Companion extras are cleared too, so they cannot carry over into a later
                    // launcher request.
                    intent.removeExtra("routine_id")
                    intent.removeExtra("breathing_type")
                }
            } catch (e: Exception) {
                Log.e("HealthApp", "Navigation error from launcher: ${e.message}")
            }
        }
    }

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    // Only the first segment is compared, so "focusTimer/25/5/..." gives "focusTimer". A null
    // route gives null, which hides the bar.
    val currentSection = currentRoute?.split("/")?.first()
    val mainScreens = listOf("dashboard", "domains", "history", "assistant")
    
    // Masquer la navbar si on n'est pas sur un écran principal
    val showBottomBar = currentSection in mainScreens

    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                KinosNavigationBar {
                    NavigationBarItems(
                        currentRoute = currentRoute,
                        navController = navController
                    )(this)
                }
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = "dashboard",
            modifier = Modifier.padding(innerPadding),
            // Remembered, so a recomposition of HealthApp does not hand NavHost a new graph.
            builder = remember(navController, viewModel) { HealthNavGraphBuilder(navController = navController, viewModel = viewModel) }
        )
    }
}
