/*
 * Registers all of the app's navigation destinations on a NavGraphBuilder, pairing each route
 * pattern with the composable screen it shows. The class is itself a function from NavGraphBuilder
 * to Unit, so an instance can be handed over as the graph-building function, and one call to
 * invoke registers every route. Every destination lambda captures the same NavHostController and
 * HealthViewModel given to the constructor, so all screens share one back stack and one view model
 * instance. Routes with placeholders declare typed arguments, and several bodies read those from
 * the back stack entry's Bundle, with fallbacks used when the Bundle is null.
 */
package com.example.exercicephone

import android.app.Activity
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.ui.screens.*
import com.example.exercicephone.ui.screens.assistant.*
import com.example.exercicephone.ui.screens.bracelet.*
import com.example.exercicephone.ui.screens.breathing.*
import com.example.exercicephone.ui.screens.domains.*
import com.example.exercicephone.ui.screens.objectives.*
import com.example.exercicephone.ui.screens.productivity.*
import com.example.exercicephone.ui.screens.projects.*
import com.example.exercicephone.ui.screens.sleep.*
import com.example.exercicephone.ui.screens.timer.*
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Both constructor values are held for the life of this object and captured by the destination
 * lambdas created in invoke, so one instance should be built per NavHost.
 */
class HealthNavGraphBuilder(private val navController: NavHostController, private val viewModel: HealthViewModel) : (NavGraphBuilder) -> Unit {
    /**
     * Each composable call adds one destination. Routes that share a prefix, such as
     * createExercise and createExercise/{exerciseName}, or createObjective and
     * createObjective/{domain}, stay distinct because the longer one has an extra path segment.
     */
    override fun invoke(navHost: NavGraphBuilder) {
        navHost.composable("dashboard") {
            DashboardScreen(navController, viewModel)
        }
        navHost.composable("domains") {
            DomainsScreen(navController, viewModel)
        }
        navHost.composable("projects") {
            ProjectsScreen(navController, viewModel)
        }
        navHost.composable("health_domain") {
            HealthDomainScreen(navController, viewModel)
        }
        navHost.composable("history") {
            HistoryScreen(navController, viewModel)
        }
        navHost.composable("assistant") {
            AssistantScreen(navController, viewModel)
        }
        // A screen called with navController and viewModel only reads its path arguments through
        // navController; the others get them from the back stack entry.
        navHost.composable(
            route = "domain/{type}",
            arguments = listOf(navArgument("type") { type = NavType.StringType })
        ) {
            DomainTypeScreen(navController, viewModel)
        }
        navHost.composable(
            route = "createRoutine/{domain}",
            arguments = listOf(navArgument("domain") { type = NavType.StringType })
        ) {
            CreateRoutineScreen(viewModel, navController)
        }
        navHost.composable(
            route = "editRoutine/{routineId}",
            arguments = listOf(navArgument("routineId") { type = NavType.StringType })
        ) {
            EditRoutineScreen(viewModel, navController)
        }
        navHost.composable(
            route = "routineTimer/{routineId}?fromFocusBreak={fromFocusBreak}",
            arguments = listOf(
                navArgument("routineId") { type = NavType.StringType },
                navArgument("fromFocusBreak") {
                    // The default value together with non-null makes the query part optional.
                    // Navigating to "routineTimer/abc" yields fromFocusBreak false, and
                    // "routineTimer/abc?fromFocusBreak=true" yields true.
                    type = NavType.BoolType
                    defaultValue = false
                    nullable = false
                }
            )
        ) {
            // The routine id and flag are passed as plain values rather than read later by the
            // screen. The "" and false fallbacks apply only when the entry has no arguments Bundle
            // at all.
            RoutineTimerScreen(
                it.arguments?.getString("routineId") ?: "", navController, viewModel,
                it.arguments?.getBoolean("fromFocusBreak") ?: false
            )
        }
        navHost.composable(
            route = "simpleTimer/{exerciseName}/{duration}",
            arguments = listOf(
                navArgument("exerciseName") { type = NavType.StringType },
                navArgument("duration") { type = NavType.IntType }
            )
        ) {
            // With "simpleTimer/Squats/45" the name is "Squats" and the duration is 45. The
            // fallback of 30 is used only when the Bundle is null.
            val name = it.arguments?.getString("exerciseName") ?: ""
            val duration = it.arguments?.getInt("duration") ?: 30
            // The single route argument pair is wrapped into a one-item Exercise list, and index 0
            // is passed so that this first and only item is used. The onComplete lambda reuses the
            // same name and duration with the "physical" category.
            SimpleTimerScreen(
                name, listOf(Exercise(name, duration, "", "physical")), 0, navController, viewModel,
                // Recorded as the screen records a stopped one; the finished screen's button leaves.
                onComplete = { viewModel.recordActivity(name, duration, "physical") }
            )
        }
        navHost.composable(
            route = "breathing/{type}",
            arguments = listOf(navArgument("type") { type = NavType.StringType })
        ) {
            // A deep link "timer/breathing_..." leaves its routine id in the activity's intent.
            val intent = (LocalContext.current as? Activity)?.intent
            // The routine id falls back to "" when the context is not an Activity or the intent
            // lacks the extra. Back is handled by popping the stack, and the type path argument is
            // passed on as a possibly null string.
            BreathingExerciseScreen(
                intent?.getStringExtra("breathingRoutineId") ?: "", { navController.popBackStack() }, viewModel,
                it.arguments?.getString("type")
            )
        }
        navHost.composable("deepwork") {
            DeepWorkScreen(navController, viewModel)
        }
        navHost.composable(
            route = "focusTimer/{workMinutes}/{breakMinutes}/{projectId}/{projectName}/{projectColor}/{mode}/{customWork}/{customBreak}",
            arguments = listOf(
                navArgument("workMinutes") { type = NavType.IntType },
                navArgument("breakMinutes") { type = NavType.IntType },
                navArgument("projectId") { type = NavType.StringType; nullable = true },
                navArgument("projectName") { type = NavType.StringType; nullable = true },
                navArgument("projectColor") { type = NavType.StringType; nullable = true },
                navArgument("mode") { type = NavType.StringType },
                navArgument("customWork") { type = NavType.IntType },
                navArgument("customBreak") { type = NavType.IntType }
            )
        ) {
            // The Bundle is read once into args so that each of the eight route segments can be
            // pulled from it with its own fallback.
            val args = it.arguments
            // The fallbacks are 25 and 5 minutes for work and break, "none" for the project id,
            // and 25 and 5 for the custom values. The color travels as a string and is parsed with
            // toLongOrNull, so "4282339765" becomes 4282339765L while a missing or non-numeric
            // value becomes 0L.
            FocusTimerScreen(
                args?.getInt("workMinutes") ?: 25, args?.getInt("breakMinutes") ?: 5,
                args?.getString("projectId") ?: "none", args?.getString("projectName") ?: "",
                args?.getString("projectColor")?.toLongOrNull() ?: 0L, args?.getString("mode") ?: "",
                args?.getInt("customWork") ?: 25, args?.getInt("customBreak") ?: 5, navController, viewModel
            )
        }
        navHost.composable("createProject") {
            CreateProjectScreen(navController, viewModel)
        }
        navHost.composable("logPastSession") {
            LogPastSessionScreen(navController, viewModel)
        }
        navHost.composable(
            route = "editProject/{projectId}",
            arguments = listOf(navArgument("projectId") { type = NavType.StringType })
        ) {
            EditProjectScreen(navController, viewModel)
        }
        navHost.composable(
            route = "projectDetails/{projectId}",
            arguments = listOf(navArgument("projectId") { type = NavType.StringType })
        ) {
            ProjectDetailsScreen(navController, viewModel)
        }
        navHost.composable(
            route = "sessionRecap/{totalMinutes}/{focusMinutes}/{breakMinutes}/{projectName}/{projectColor}",
            arguments = listOf(
                navArgument("totalMinutes") { type = NavType.IntType },
                navArgument("focusMinutes") { type = NavType.IntType },
                navArgument("breakMinutes") { type = NavType.IntType },
                navArgument("projectName") { type = NavType.StringType; nullable = true },
                navArgument("projectColor") { type = NavType.StringType; nullable = true }
            )
        ) {
            // SessionRecapDestination is built with the controller and then called with this
            // composable's scope and its back stack entry. The five recap arguments therefore
            // reach it through the entry rather than as parameters here.
            SessionRecapDestination(navController)(this, it)
        }
        navHost.composable("screentime") {
            // This destination object is built and then invoked the same way, with the composable
            // scope and the entry.
            ScreenTimeDestination(navController, viewModel)(this, it)
        }
        navHost.composable("deepworkstats") {
            DeepWorkStatsScreen(navController, viewModel)
        }
        navHost.composable("sleep") {
            SleepScreen(navController, viewModel)
        }
        navHost.composable("sleep/health-connect") {
            SleepHealthConnectScreen(navController, viewModel)
        }
        navHost.composable("sleep/log") {
            // The sleep log destination follows the same build-then-invoke pattern, taking the
            // shared view model as well as the controller.
            SleepLogDestination(navController, viewModel)(this, it)
        }
        navHost.composable("activities") {
            DetectedActivitiesDestination(navController, viewModel)(this, it)
        }
        navHost.composable("import_activity") {
            // ActivityImportDestination takes the view model first and the controller second, the
            // reverse of most neighbouring calls.
            ActivityImportDestination(viewModel, navController)(this, it)
        }
        navHost.composable("settings") {
            SettingsScreen(navController, viewModel)
        }
        navHost.composable("appSelection") {
            AppSelectionDestination(navController)(this, it)
        }
        navHost.composable("journal") {
            JournalScreen(navController, viewModel)
        }
        navHost.composable("journal_reading") {
            JournalReadingScreen(navController, viewModel)
        }
        navHost.composable("notes_create") {
            NotesCreateScreen(navController)
        }
        navHost.composable("notes_list") {
            NotesListScreen(navController)
        }
        // No navArgument is declared here, so noteId is treated by Navigation as a string path
        // argument. The entry is forwarded to NoteEditDestination along with the scope.
        navHost.composable("note_edit/{noteId}") {
            NoteEditDestination(navController)(this, it)
        }
        navHost.composable("routine_timers") {
            RoutineTimersScreen(navController, viewModel)
        }
        navHost.composable("routines/history") {
            RoutinesHistoryScreen(navController, viewModel)
        }
        navHost.composable("exercises_list") {
            ExercisesListScreen(navController, viewModel)
        }
        navHost.composable("manageExercises") {
            ManageExercisesScreen(navController, viewModel)
        }
        navHost.composable("createExercise") {
            CreateExerciseScreen(navController, viewModel)
        }
        navHost.composable("routineNotifications") {
            RoutineNotificationsScreen(viewModel, navController)
        }
        navHost.composable("unified_breathing") {
            // Unlike most screens, this one receives a back callback that pops the stack instead
            // of the controller itself.
            UnifiedBreathingScreen(onBack = { navController.popBackStack() }, healthViewModel = viewModel)
        }
        navHost.composable("breathing_selection") {
            BreathingSelectionScreen(navController, viewModel)
        }
        navHost.composable(
            route = "breathing_execution/{exerciseId}/{duration}",
            arguments = listOf(
                navArgument("exerciseId") { type = NavType.StringType },
                navArgument("duration") { type = NavType.IntType }
            )
        ) {
            // The exercise id falls back to "" and the duration to 5 when the entry has no
            // arguments Bundle. Both values are passed positionally, between the controller and
            // the view model.
            BreathingExecutionScreen(
                navController, it.arguments?.getString("exerciseId") ?: "", it.arguments?.getInt("duration") ?: 5, viewModel
            )
        }
        navHost.composable(
            route = "createExercise/{exerciseName}",
            arguments = listOf(navArgument("exerciseName") { type = NavType.StringType })
        ) {
            // This route is distinct from the plain createExercise route above and takes its
            // exerciseName as a declared string argument.
            CreateNamedExerciseScreen(navController, viewModel)
        }
        navHost.composable("manageMuscles") {
            ManageMusclesScreen(navController, viewModel)
        }
        navHost.composable("createMuscle") {
            CreateMuscleScreen(navController, viewModel)
        }
        navHost.composable(
            route = "editMuscle/{muscleName}",
            arguments = listOf(navArgument("muscleName") { type = NavType.StringType })
        ) {
            EditMuscleScreen(navController, viewModel)
        }
        navHost.composable(
            route = "createSession/{domain}",
            arguments = listOf(navArgument("domain") { type = NavType.StringType })
        ) {
            CreateSessionScreen(navController, viewModel)
        }
        // sessionId is a session's id (a UUID string), as routineId and objectiveId are strings.
        navHost.composable(
            route = "editSession/{sessionId}",
            arguments = listOf(navArgument("sessionId") { type = NavType.StringType })
        ) {
            // EditSessionScreen is one of the screens given the view model before the controller.
            EditSessionScreen(viewModel, navController)
        }
        navHost.composable(
            route = "sessionTimer/{sessionId}",
            arguments = listOf(navArgument("sessionId") { type = NavType.StringType })
        ) {
            // The session id is read from the entry here and passed in directly, with "" when the
            // Bundle is null.
            SessionTimerScreen(it.arguments?.getString("sessionId") ?: "", navController, viewModel)
        }
        navHost.composable("createObjective") {
            CreateObjectiveScreen(viewModel, navController)
        }
        navHost.composable(
            route = "createObjective/{domain}",
            arguments = listOf(navArgument("domain") { type = NavType.StringType })
        ) {
            // This route is matched only when a domain segment follows createObjective. The bare
            // route is handled by CreateObjectiveScreen just above.
            CreateDomainObjectiveScreen(viewModel, navController)
        }
        navHost.composable("progress") {
            ProgressScreen(navController, viewModel)
        }
        navHost.composable(
            route = "objective/{objectiveId}",
            arguments = listOf(navArgument("objectiveId") { type = NavType.StringType })
        ) {
            ObjectiveScreen(navController, viewModel)
        }

        // This is the last route registered in invoke, and like the other fixed routes it needs no
        // arguments.
        navHost.composable("bracelet") {
            BraceletScreen(navController, viewModel)
        }
    }
}
