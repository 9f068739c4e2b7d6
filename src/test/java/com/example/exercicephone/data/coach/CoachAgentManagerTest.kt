/*
 * Sends French requests to CoachAgentManager and checks both its text reply and what it saves
 * through the shared HealthViewModel. ask wraps processCoachRequest in a CoachContext rebuilt on
 * every call from the view model's current routines, custom exercises and muscles, so a routine
 * saved by legs is visible to the next request. legs sets up a weekly routine of three 60-second
 * exercises with 30-second rests. Tests then remove, replace or rescale its exercises by name and
 * read the stored routine back by id.
 */
package com.example.exercicephone.data.coach

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.Routine
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoachAgentManagerTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val viewModel = HealthViewModel(app)
    /**
     * The coach and the tests share this view model, so what the coach saves is what
     * getRoutineById reads.
     */
    private val coach = CoachAgentManager(viewModel, app)

    /**
     * runBlocking makes each request finish before its assertions run.
     */
    private fun ask(request: String) = runBlocking {
        coach.processCoachRequest(
            request,
            CoachContext(
                existingRoutines = viewModel.getRoutines(),
                existingExercises = viewModel.getCustomExercises(),
                userMuscles = viewModel.getUserMuscles()
            )
        )
    }

    private fun legs() = Routine(
        id = "jambes",
        name = "Jambes",
        exercises = listOf("Squat", "Fentes", "Gainage").map { Exercise(it, 60, "💪", "physical") },
        restDuration = 30,
        frequency = Frequency.WEEKLY
    ).also { viewModel.saveRoutine(it) }

    @Test
    fun createsAndSavesARoutineFromAFrenchRequest() {
        val response = ask("Crée-moi une routine de force")
        val routine = response.agentResults.single().createdItems!!.routines.single()
        // The reply is passed as the assertion message, so a failure shows what the coach actually
        // answered.
        assertTrue(response.textResponse, response.textResponse.startsWith("Routine '${routine.name}' créée avec 3 exercices"))
        assertTrue(routine.createdByAI)
        val saved = viewModel.getRoutineById(routine.id)!!
        // The saved routine holds three exercises named by position, matching the count announced
        // in the reply.
        assertEquals(listOf("Exercice 1", "Exercice 2", "Exercice 3"), saved.exercises.map { it.name })
    }

    @Test
    fun exerciseDurationInMinutesIsStoredInSeconds() {
        val response = ask("Crée l'exercice gainage pendant 2 min")
        val exercise = response.agentResults.single().createdItems!!.exercises.single()
        // 2 min becomes 2 × 60 = 120 seconds, both in the returned item and in the stored custom
        // exercise.
        assertEquals(120, exercise.duration)
        assertEquals(120, viewModel.getCustomExercises().single { it.name == exercise.name }.duration)
    }

    @Test
    fun removesTheNamedExerciseFromTheNamedRoutine() {
        legs()
        val response = ask("Dans la routine Jambes, retire l'exercice squat")
        assertTrue(response.textResponse, response.agentResults.single().success)
        // The lower-case squat in the request still removes Squat, and the remaining exercises
        // keep their order.
        assertEquals(listOf("Fentes", "Gainage"), viewModel.getRoutineById("jambes")!!.exercises.map { it.name })
    }

    @Test
    fun replacesTheNamedExerciseInTheNamedRoutine() {
        legs()
        val response = ask("Dans Jambes, remplace squat par burpees")
        assertTrue(response.textResponse, response.agentResults.single().success)
        // The new exercise takes the removed one's place and keeps the request's lower-case
        // spelling.
        assertEquals(listOf("burpees", "Fentes", "Gainage"), viewModel.getRoutineById("jambes")!!.exercises.map { it.name })
    }

    @Test
    fun newLengthInMinutesScalesExercisesAndRest() {
        legs() // 3 × 60 s + 2 × 30 s = 4 min
        ask("Modifie la durée de Jambes à 6 min")
        val routine = viewModel.getRoutineById("jambes")!!
        // Scaling by 6 / 4 = 1.5 turns 60 s exercises into 90 s and 30 s rests into 45 s: 3 × 90 +
        // 2 × 45 = 360 s.
        assertEquals(listOf(90, 90, 90), routine.exercises.map { it.duration })
        assertEquals(45, routine.restDuration)
        assertEquals(360, routine.getTotalDuration())
        ask("Change la durée de Jambes à 8 min")
        // From 6 to 8 min the factor is 8 / 6, so 90 s becomes 120 s. Scaling starts from the
        // routine's current length, not its original one.
        assertEquals(listOf(120, 120, 120), viewModel.getRoutineById("jambes")!!.exercises.map { it.duration })
    }

    @Test
    fun aPainReportAsksWhereAndHowMuchItHurts() {
        val response = ask("J'ai mal au dos")
        // A pain report gets a follow-up question about where it hurts rather than a created item.
        assertTrue(response.textResponse, response.textResponse.contains("Où exactement ressens-tu la douleur ?"))
    }
}
