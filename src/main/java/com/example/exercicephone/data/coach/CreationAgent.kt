/*
 * Turns free-text coach requests and diagnostic results into exercises, muscles and routines,
 * saves them through HealthViewModel, and reports what happened in an AgentResult. Each public
 * entry point follows the same path. It parses the request with keyword and substring checks into
 * a private info record. It then looks in CoachContext for a case-insensitive name match and stops
 * early on a duplicate. Otherwise it saves the new items and backfills any muscles they name that
 * the user lacks. CoachContext is only read here, so checks within one call see only what existed
 * before that call.
 */
package com.example.exercicephone.data.coach

import android.content.Context
import android.util.Log
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.MuscleState
import com.example.exercicephone.data.models.UserMuscle
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * CreationAgent - Spécialisé dans la création et l'ajout intelligent
 * Gère : exercices, muscles, routines, recommandations intelligentes
 */
class CreationAgent(
    private val viewModel: HealthViewModel,
    private val context: Context
) {

    /**
     * TAG labels every Log.d call, so each entry point's logged request can be filtered in logcat.
     */
    companion object {
        private const val TAG = "CreationAgent"
    }

    // ═══════════════════════════════════════════════════════════════════════
    // CRÉATION D'EXERCICES
    // ═══════════════════════════════════════════════════════════════════════

    fun createExerciseFromRequest(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Creating exercise from request: $request")

        // The parsed record drives both the duplicate check and the saved Exercise.
        // parseExerciseRequest leaves musclesSecondary empty and technique blank, so only the
        // target muscles come from the text.
        val exerciseInfo = parseExerciseRequest(request)

        // Vérifier si l'exercice existe déjà
        val existing = coachContext.existingExercises.find {
            it.name.equals(exerciseInfo.name, true)
        }

        // Matching is case-insensitive, so an existing "Pompes" blocks "pompes". This early return
        // saves nothing and offers a variant whose action type is CREATE_ROUTINE.
        if (existing != null) {
            return AgentResult(
                success = false,
                message = "L'exercice '${exerciseInfo.name}' existe déjà. Veux-tu le modifier ou créer une variante ?",
                recommendations = listOf(
                    Recommendation(
                        title = "Créer une variante",
                        description = "Créer ${exerciseInfo.name} - niveau 2",
                        priority = Priority.MEDIUM,
                        actionType = ActionType.CREATE_ROUTINE
                    )
                )
            )
        }

        // Créer l'exercice
        val exercise = Exercise(
            name = exerciseInfo.name,
            duration = exerciseInfo.duration,
            category = exerciseInfo.category,
            icon = getIconForCategory(exerciseInfo.category),
            musclesTarget = exerciseInfo.musclesTarget,
            musclesSecondary = exerciseInfo.musclesSecondary,
            equipment = exerciseInfo.equipment,
            technique = exerciseInfo.technique
        )

        // Sauvegarder
        viewModel.saveCustomExercise(exercise)

        // Créer les muscles manquants
        val createdMuscles = createMissingMuscles(
            exerciseInfo.musclesTarget + exerciseInfo.musclesSecondary,
            coachContext
        )

        // Muscles are backfilled after the exercise is saved. For example, a request containing
        // "dos" yields Dorsaux and Rhomboïdes if the user lacks them. An empty target list leaves
        // nothing after "cible: " in the message.
        return AgentResult(
            success = true,
            message = "Exercice '${exercise.name}' créé ! ${exercise.duration}s, cible: ${exercise.musclesTarget.joinToString(", ")}",
            createdItems = CreatedItems(exercises = listOf(exercise), muscles = createdMuscles)
        )
    }

    // ═══════════════════════════════════════════════════════════════════════
    // CRÉATION DE MUSCLES
    // ═══════════════════════════════════════════════════════════════════════

    fun createMuscleFromRequest(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Creating muscle from request: $request")

        // parseMuscleRequest fixes strength and flexibility at 5, so only name, group, state and
        // notes come from the text.
        val muscleInfo = parseMuscleRequest(request)

        // Vérifier si le muscle existe déjà
        val existing = coachContext.userMuscles.find {
            it.name.equals(muscleInfo.name, true)
        }

        // An existing muscle is never duplicated. A changed state updates it, and an unchanged
        // state returns failure.
        if (existing != null) {
            // Mettre à jour l'état si différent
            if (existing.state != muscleInfo.state) {
                // copy keeps the stored strength, flexibility and notes and swaps only the state.
                val updated = existing.copy(state = muscleInfo.state)
                // The update is keyed by the stored name, so the user's spelling and casing stay
                // even when the request typed the name differently.
                viewModel.updateMuscle(existing.name, updated)
                return AgentResult(
                    success = true,
                    message = "État du muscle '${muscleInfo.name}' mis à jour: ${muscleInfo.state.label}"
                )
            }
            return AgentResult(
                success = false,
                message = "Le muscle '${muscleInfo.name}' existe déjà dans l'état ${existing.state.label}."
            )
        }

        // Créer le nouveau muscle
        val muscle = UserMuscle(
            name = muscleInfo.name,
            group = muscleInfo.group,
            state = muscleInfo.state,
            strength = muscleInfo.strength,
            flexibility = muscleInfo.flexibility,
            notes = muscleInfo.notes,
            isCustom = true
        )

        // This is only reached when no muscle of that name exists; isCustom marks it as
        // user-added.
        viewModel.addCustomMuscle(muscle)

        return AgentResult(
            success = true,
            message = "Muscle '${muscle.name}' ajouté (${muscle.group}) - État: ${muscle.state.label}",
            createdItems = CreatedItems(muscles = listOf(muscle))
        )
    }

    // ═══════════════════════════════════════════════════════════════════════
    // CRÉATION DE ROUTINES
    // ═══════════════════════════════════════════════════════════════════════

    fun createRoutineFromRequest(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Creating routine from request: $request")

        // Most fields ignore the text. The name is a clock suffix, the exercise list is fixed,
        // rest is 30 s and frequency is WEEKLY. Only the category is read from the request.
        val routineInfo = parseRoutineRequest(request)

        // Vérifier si la routine existe déjà
        val existing = coachContext.existingRoutines.find {
            it.name.equals(routineInfo.name, true)
        }

        // Because the name comes from the clock, this only matches an existing routine whose name
        // ends in the same four digits.
        if (existing != null) {
            return AgentResult(
                success = false,
                message = "La routine '${routineInfo.name}' existe déjà. Veux-tu la modifier ?",
                recommendations = listOf(
                    Recommendation(
                        title = "Modifier la routine existante",
                        description = "Ajouter ou retirer des exercices",
                        priority = Priority.MEDIUM,
                        actionType = ActionType.MODIFY_ROUTINE
                    )
                )
            )
        }

        // Créer les exercices de la routine
        val exercises = mutableListOf<Exercise>()
        // exercises holds every exercise in routine order, reused or new. createdExercises holds
        // only the new ones, so reused items are not reported as created.
        val createdExercises = mutableListOf<Exercise>()

        // Each name is looked up case-insensitively. A missing one is saved first as a 45 s
        // equipment-free exercise in the routine's category.
        routineInfo.exerciseNames.forEach { exerciseName ->
            var exercise = coachContext.existingExercises.find {
                it.name.equals(exerciseName, true)
            }

            // With the fixed names "Exercice 1" to "Exercice 3", detectMusclesForExercise finds no
            // keyword, so these exercises carry no target muscles.
            if (exercise == null) {
                // Créer l'exercice s'il n'existe pas
                exercise = Exercise(
                    name = exerciseName,
                    duration = 45,
                    category = routineInfo.category,
                    icon = getIconForCategory(routineInfo.category),
                    musclesTarget = detectMusclesForExercise(exerciseName),
                    equipment = "Aucun"
                )
                viewModel.saveCustomExercise(exercise)
                createdExercises.add(exercise)
            }

            exercises.add(exercise)
        }

        // Créer la routine
        val routine = Routine(
            id = java.util.UUID.randomUUID().toString(),
            name = routineInfo.name,
            exercises = exercises,
            restDuration = routineInfo.restDuration,
            frequency = routineInfo.frequency,
            category = routineInfo.category,
            createdByAI = true
        )

        // The routine is saved after the loop, so every new exercise it references has already
        // gone through saveCustomExercise.
        viewModel.saveRoutine(routine)

        // Créer les muscles manquants
        val allMuscles = exercises.flatMap { it.musclesTarget + it.musclesSecondary }.distinct()
        // distinct() collapses muscles shared across exercises before backfilling, so two
        // exercises that both target Pectoraux produce one new muscle.
        val createdMuscles = createMissingMuscles(allMuscles, coachContext)

        // The minute figure uses integer division of getTotalDuration(): 150 shows 2 min and 59
        // shows 0 min.
        return AgentResult(
            success = true,
            message = "Routine '${routine.name}' créée avec ${exercises.size} exercices ! " +
                    "Durée totale: ${routine.getTotalDuration() / 60} min",
            createdItems = CreatedItems(
                exercises = createdExercises,
                muscles = createdMuscles,
                routines = listOf(routine)
            )
        )
    }

    // ═══════════════════════════════════════════════════════════════════════
    // CRÉATION INTELLIGENTE BASÉE SUR LE DIAGNOSTIC
    // ═══════════════════════════════════════════════════════════════════════

    fun createFromDiagnostic(diagnosticResult: AgentResult, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Creating from diagnostic")

        val recommendations = mutableListOf<Recommendation>()
        // CreatedItems is rebuilt for each weakness by copying the previous lists and appending,
        // so items accumulate across the loop.
        var createdItems = CreatedItems()

        // A null analysis or a null weaknesses list skips the loop, and the result is still
        // success with empty items.
        diagnosticResult.analysis?.weaknesses?.forEach { weakness ->
            when {
                // Branches are tested in order. A weakness mentioning both "déséquilibre" and
                // "négligé" only gets the balancing routine, and text matching neither is ignored.
                weakness.contains("déséquilibre", ignoreCase = true) -> {
                    val balancingRoutine = createBalancingRoutine(weakness, coachContext)
                    // Only a returned routine is saved, added to the results and paired with a
                    // HIGH priority recommendation.
                    if (balancingRoutine != null) {
                        viewModel.saveRoutine(balancingRoutine)
                        createdItems = CreatedItems(
                            exercises = createdItems.exercises,
                            muscles = createdItems.muscles,
                            routines = createdItems.routines + balancingRoutine
                        )
                        recommendations.add(
                            Recommendation(
                                title = "Routine de rééquilibrage créée",
                                description = "Programme pour corriger le déséquilibre détecté",
                                priority = Priority.HIGH,
                                actionType = ActionType.CREATE_ROUTINE
                            )
                        )
                    }
                }

                // This branch saves each exercise and adds it to the result, but adds no
                // recommendation.
                weakness.contains("négligé", ignoreCase = true) -> {
                    // The muscle word is the word after "muscle" in the weakness text, or its
                    // first word when "muscle" is absent.
                    val neglectedExercise = createExercisesForNeglectedMuscles(weakness, coachContext)
                    neglectedExercise.forEach { exercise ->
                        viewModel.saveCustomExercise(exercise)
                    }
                    createdItems = CreatedItems(
                        exercises = createdItems.exercises + neglectedExercise,
                        muscles = createdItems.muscles,
                        routines = createdItems.routines
                    )
                }
            }
        }

        return AgentResult(
            success = true,
            message = "Programme adapté créé basé sur le diagnostic",
            createdItems = createdItems,
            recommendations = recommendations
        )
    }

    // ═══════════════════════════════════════════════════════════════════════
    // RECOMMANDATIONS INTELLIGENTES SUR ACTION
    // ═══════════════════════════════════════════════════════════════════════

    fun createSmartRecommendation(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Creating smart recommendation for: $request")

        // The level only changes exercise durations; the goal only changes names.
        val userLevel = detectUserLevel(coachContext)
        val goal = extractGoal(request)

        // generateProgressiveProgram builds one routine per week for weeks 1 to 3, and each is
        // saved below.
        val createdItems = generateProgressiveProgram(goal, userLevel, coachContext)

        // Sauvegarder les routines créées
        createdItems.forEach { viewModel.saveRoutine(it) }

        // The list size fills both counts, so three routines read "3 routines sur 3 semaines".
        return AgentResult(
            success = true,
            message = "Programme progressif créé : ${createdItems.size} routines sur ${createdItems.size} semaines",
            createdItems = CreatedItems(routines = createdItems),
            recommendations = listOf(
                Recommendation(
                    title = "Commencer par la semaine 1",
                    description = "Routine adaptée à ton niveau ${userLevel.name.lowercase()}",
                    priority = Priority.HIGH,
                    actionType = ActionType.CREATE_ROUTINE
                )
            )
        )
    }

    // ═══════════════════════════════════════════════════════════════════════
    // PARSING DE REQUÊTES
    // ═══════════════════════════════════════════════════════════════════════

    private data class ExerciseInfo(
        val name: String,
        val duration: Int,
        val category: String,
        val musclesTarget: List<String>,
        val musclesSecondary: List<String>,
        val equipment: String,
        val technique: String
    )

    /**
     * Holds one parsed muscle request. parseMuscleRequest fills strength and flexibility with
     * constants rather than reading them from the text.
     */
    private data class MuscleInfo(
        val name: String,
        val group: String,
        val state: MuscleState,
        val strength: Int,
        val flexibility: Int,
        val notes: String
    )

    /**
     * Holds one parsed routine request. parseRoutineRequest sets the frequency to WEEKLY and the
     * rest to 30.
     */
    private data class RoutineInfo(
        val name: String,
        val exerciseNames: List<String>,
        val restDuration: Int,
        val frequency: com.example.exercicephone.data.Frequency,
        val category: String
    )

    /**
     * Each field comes from a separate extractor run on the whole request, so a keyword anywhere
     * counts. For example, "dos" mid-sentence still sets back muscles.
     */
    private fun parseExerciseRequest(request: String): ExerciseInfo {
        return ExerciseInfo(
            name = extractExerciseName(request),
            duration = extractDuration(request),
            category = extractCategory(request),
            musclesTarget = extractTargetMuscles(request),
            musclesSecondary = emptyList(),
            equipment = extractEquipment(request),
            technique = ""
        )
    }

    /**
     * Name and group both derive from the same extracted word, so "muscle pectoral" gives the name
     * "pectoral" and the group "Poitrine".
     */
    private fun parseMuscleRequest(request: String): MuscleInfo {
        return MuscleInfo(
            name = extractMuscleName(request),
            group = extractMuscleGroup(request),
            state = extractMuscleState(request),
            strength = 5,
            flexibility = 5,
            notes = extractNotes(request)
        )
    }

    private fun parseRoutineRequest(request: String): RoutineInfo {
        return RoutineInfo(
            name = extractRoutineName(request),
            exerciseNames = extractExerciseNames(request),
            restDuration = 30,
            frequency = com.example.exercicephone.data.Frequency.WEEKLY,
            category = extractCategory(request)
        )
    }

    // ═══════════════════════════════════════════════════════════════════════
    // CRÉATION UTILITAIRE
    // ═══════════════════════════════════════════════════════════════════════

    private fun createMissingMuscles(muscleNames: List<String>, coachContext: CoachContext): List<UserMuscle> {
        // New muscles collect here and are returned so callers can list them in CreatedItems.
        val created = mutableListOf<UserMuscle>()

        // The existence check reads only coachContext, which this loop does not update. A name
        // repeated in muscleNames is therefore created once per occurrence; the routine path calls
        // distinct() first.
        muscleNames.forEach { muscleName ->
            val exists = coachContext.userMuscles.any {
                it.name.equals(muscleName, ignoreCase = true)
            }

            // Blank or whitespace-only names are skipped.
            if (!exists && muscleName.isNotBlank()) {
                // New muscles start in state OK, with the group guessed from the name. The other
                // UserMuscle fields take their defaults.
                val muscle = UserMuscle(
                    name = muscleName,
                    group = detectMuscleGroup(muscleName),
                    state = MuscleState.OK,
                    isCustom = true
                )
                viewModel.addCustomMuscle(muscle)
                created.add(muscle)
            }
        }

        return created
    }

    private fun createBalancingRoutine(weakness: String, coachContext: CoachContext): Routine? {
        // Builds a routine with one 45 s exercise whose name ends with the first four characters
        // of a fresh UUID. Repeated calls therefore give distinct exercise names under the same
        // routine name. Only the routine is saved, by the caller.
        return Routine(
            id = java.util.UUID.randomUUID().toString(),
            name = "Routine rééquilibrage",
            exercises = listOf(
                Exercise(
                    name = "Rééquilibrage ${java.util.UUID.randomUUID().toString().take(4)}",
                    duration = 45,
                    category = "physical",
                    icon = "⚖️"
                )
            ),
            restDuration = 30,
            frequency = com.example.exercicephone.data.Frequency.WEEKLY,
            category = "physical",
            createdByAI = true
        )
    }

    private fun createExercisesForNeglectedMuscles(weakness: String, coachContext: CoachContext): List<Exercise> {
        // Returns one force exercise named after the muscle word, so "muscle fessiers négligé"
        // gives "Renforcement fessiers". It is saved by the caller.
        return listOf(
            Exercise(
                name = "Renforcement ${extractMuscleName(weakness)}",
                duration = 45,
                category = "force",
                icon = "💪"
            )
        )
    }

    private fun generateProgressiveProgram(goal: String, level: UserLevel, coachContext: CoachContext): List<Routine> {
        val programs = mutableListOf<Routine>()

        // For BEGINNER, week 1 has 4 exercises of 35 s, week 2 has 5 of 40 s and week 3 has 6 of
        // 45 s. Each higher level adds 10 s to every week.
        for (week in 1..3) {
            val intensity = when(level) {
                UserLevel.BEGINNER -> 30 + (week * 5)
                UserLevel.INTERMEDIATE -> 40 + (week * 5)
                UserLevel.ADVANCED -> 50 + (week * 5)
                UserLevel.EXPERT -> 60 + (week * 5)
            }

            // These exercises are never passed to saveCustomExercise; they exist only inside the
            // routines.
            val exercises = (1..(3 + week)).map { index ->
                Exercise(
                    name = "$goal - Exercice $index",
                    duration = intensity,
                    category = "force",
                    icon = "🎯"
                )
            }

            // Each week gets a fresh UUID id and a name such as "Gain de force - Semaine 2".
            val routine = Routine(
                id = java.util.UUID.randomUUID().toString(),
                name = "$goal - Semaine $week",
                exercises = exercises,
                restDuration = 30,
                frequency = com.example.exercicephone.data.Frequency.WEEKLY,
                category = "force"
            )

            programs.add(routine)
        }

        return programs
    }

    // ═══════════════════════════════════════════════════════════════════════
    // MÉTHODES UTILITAIRES
    // ═══════════════════════════════════════════════════════════════════════

    private fun detectUserLevel(coachContext: CoachContext): UserLevel {
        val routineCount = coachContext.existingRoutines.size
        // average() of an empty list is NaN, and every comparison with NaN is false. With no
        // muscles, the level therefore depends on routine count alone.
        val avgStrength = coachContext.userMuscles.map { it.strength }.average()

        return when {
            // Either a low count or low strength lowers the level. 12 routines with average
            // strength 5.0 stop at INTERMEDIATE, and 3 routines with strength 9.0 are also
            // INTERMEDIATE.
            routineCount == 0 || avgStrength < 4.0 -> UserLevel.BEGINNER
            routineCount < 5 || avgStrength < 6.0 -> UserLevel.INTERMEDIATE
            routineCount < 10 || avgStrength < 8.0 -> UserLevel.ADVANCED
            else -> UserLevel.EXPERT
        }
    }

    private fun extractExerciseName(request: String): String {
        // Takes up to three words after the first case-sensitive "exercice", so "ajoute exercice
        // pompes au sol lentement" gives "pompes au sol". Without that word, the first three words
        // of the whole request are used.
        return request.substringAfter("exercice").trim()
            .split(" ").take(3).joinToString(" ")
    }

    private fun extractDuration(request: String): Int {
        // In seconds: "2 min" gives 120 and "30 sec" gives 30. With no match the result is 45.
        val regex = Regex("(\\d+)\\s*(sec\\w*|s|min\\w*)\\b")
        // Only the first number-with-unit match counts. The trailing \b stops "3 sets" from being
        // read as 3 seconds.
        val match = regex.find(request) ?: return 45
        // toIntOrNull returns null for a digit run too large for Int, so "99999999999 s" falls
        // back to 45.
        val value = match.groupValues[1].toIntOrNull() ?: return 45
        // Any unit starting with "min", such as "minutes", is multiplied by 60. "sec…" units and a
        // bare "s" keep the value.
        return if (match.groupValues[2].startsWith("min")) value * 60 else value
    }

    private fun extractCategory(request: String): String {
        return when {
            // The first matching branch wins, so "exercice de respiration" becomes "physical"
            // because "exercice" is tested before "respiration". Flexibility words and unmatched
            // text also give "physical".
            request.contains("force", ignoreCase = true) ||
                    request.contains("cardio", ignoreCase = true) ||
                    request.contains("musculation", ignoreCase = true) ||
                    request.contains("fitness", ignoreCase = true) ||
                    request.contains("sport", ignoreCase = true) ||
                    request.contains("physique", ignoreCase = true) ||
                    request.contains("exercice", ignoreCase = true) ||
                    request.contains("entraînement", ignoreCase = true) ||
                    request.contains("workout", ignoreCase = true) -> "physical"
            request.contains("respiration", ignoreCase = true) ||
                    request.contains("méditation", ignoreCase = true) ||
                    request.contains("relaxation", ignoreCase = true) ||
                    request.contains("yoga", ignoreCase = true) ||
                    request.contains("mindfulness", ignoreCase = true) ||
                    request.contains("mental", ignoreCase = true) ||
                    request.contains("stress", ignoreCase = true) ||
                    request.contains("détente", ignoreCase = true) -> "mental"
            request.contains("concentration", ignoreCase = true) ||
                    request.contains("focus", ignoreCase = true) ||
                    request.contains("productivité", ignoreCase = true) ||
                    request.contains("travail", ignoreCase = true) ||
                    request.contains("étude", ignoreCase = true) -> "focus"
            request.contains("sommeil", ignoreCase = true) ||
                    request.contains("dormir", ignoreCase = true) ||
                    request.contains("repos", ignoreCase = true) ||
                    request.contains("coucher", ignoreCase = true) -> "sleep"
            request.contains("nutrition", ignoreCase = true) ||
                    request.contains("alimentation", ignoreCase = true) ||
                    request.contains("repas", ignoreCase = true) ||
                    request.contains("manger", ignoreCase = true) -> "nutrition"
            request.contains("souplesse", ignoreCase = true) ||
                    request.contains("étirement", ignoreCase = true) ||
                    request.contains("stretching", ignoreCase = true) -> "physical"
            else -> "physical"
        }
    }

    private fun extractTargetMuscles(request: String): List<String> {
        return when {
            // This is a substring test and the first match wins. A request naming both back and
            // chest yields only the back muscles.
            request.contains("dos", ignoreCase = true) -> listOf("Dorsaux", "Rhomboïdes")
            request.contains("pec", ignoreCase = true) -> listOf("Pectoraux")
            request.contains("jambe", ignoreCase = true) -> listOf("Quadriceps", "Ischio-jambiers")
            else -> emptyList()
        }
    }

    private fun extractEquipment(request: String): String {
        return when {
            // "haltère" also matches "haltères". When several items are named, the earlier branch
            // decides.
            request.contains("haltère", ignoreCase = true) -> "Haltères"
            request.contains("barre", ignoreCase = true) -> "Barre"
            request.contains("élastique", ignoreCase = true) -> "Élastique"
            else -> "Aucun"
        }
    }

    private fun extractMuscleName(request: String): String {
        // substringAfter returns the whole request when "muscle" is absent, so its first word
        // becomes the name. A request ending in "muscle" gives the name "Muscle".
        return request.substringAfter("muscle").trim()
            .split(" ").firstOrNull()?.takeIf { it.isNotBlank() } ?: "Muscle"
    }

    private fun extractMuscleGroup(request: String): String {
        val muscleName = extractMuscleName(request)
        return detectMuscleGroup(muscleName)
    }

    private fun extractMuscleState(request: String): MuscleState {
        return when {
            // States are checked in order, so text with both "douleur" and "fatigué" gives
            // DOULEUR. ignoreCase does not fold accents, so "blesse" without the accent gives OK.
            request.contains("douleur", ignoreCase = true) -> MuscleState.DOULEUR
            request.contains("blessé", ignoreCase = true) -> MuscleState.BLESSE
            request.contains("fatigué", ignoreCase = true) -> MuscleState.FATIGUE
            request.contains("courbature", ignoreCase = true) -> MuscleState.COURBATURE
            else -> MuscleState.OK
        }
    }

    private fun extractNotes(request: String): String {
        // Returns everything after the first case-sensitive "note:", spaces included, capped at
        // 100 characters. Without "note:" the notes are empty.
        return request.substringAfter("note:", "").take(100)
    }

    private fun extractRoutineName(request: String): String {
        // The request is ignored, and the suffix is the last four digits of currentTimeMillis. A
        // clock value ending in 8901 gives "Routine 8901", so names repeat every 10,000 ms.
        return "Routine ${System.currentTimeMillis().toString().takeLast(4)}"
    }

    private fun extractExerciseNames(request: String): List<String> {
        // Returns the same three names whatever the request says.
        return listOf("Exercice 1", "Exercice 2", "Exercice 3")
    }

    private fun extractGoal(request: String): String {
        return when {
            // "dos" is tested before "force", so "force du dos" gives "Renforcement dos".
            request.contains("dos", ignoreCase = true) -> "Renforcement dos"
            request.contains("perte", ignoreCase = true) -> "Perte de poids"
            request.contains("force", ignoreCase = true) -> "Gain de force"
            else -> "Condition générale"
        }
    }

    private fun detectMusclesForExercise(name: String): List<String> {
        return when {
            // Substring match on the exercise name, so "pompes" matches "pompe". Names without
            // these keywords get no target muscles.
            name.contains("pompe", ignoreCase = true) -> listOf("Pectoraux", "Triceps")
            name.contains("traction", ignoreCase = true) -> listOf("Dorsaux", "Biceps")
            name.contains("squat", ignoreCase = true) -> listOf("Quadriceps", "Fessiers")
            else -> emptyList()
        }
    }

    private fun detectMuscleGroup(muscleName: String): String {
        return when {
            // "Dorsaux" matches "dors" and gives "Dos", and "Triceps" gives "Bras". Names such as
            // "Ischio-jambiers" or "Rhomboïdes" fall through to "Autres".
            muscleName.contains("pec", ignoreCase = true) -> "Poitrine"
            muscleName.contains("dos", ignoreCase = true) ||
                    muscleName.contains("dors", ignoreCase = true) -> "Dos"
            muscleName.contains("bic", ignoreCase = true) -> "Bras"
            muscleName.contains("tric", ignoreCase = true) -> "Bras"
            muscleName.contains("quad", ignoreCase = true) -> "Cuisses"
            muscleName.contains("fess", ignoreCase = true) -> "Fessiers"
            else -> "Autres"
        }
    }

    private fun getIconForCategory(category: String): String {
        // The category is lowercased first, so "Force" and "force" get the same icon. Any unlisted
        // category gets 🎯.
        return when (category.lowercase()) {
            "force" -> "💪"
            "cardio" -> "🏃"
            "souplesse" -> "🤸"
            "mental" -> "🧠"
            "physical" -> "💪"
            "nutrition" -> "🥗"
            "sleep" -> "😴"
            "focus" -> "🎯"
            "respiration" -> "🌬️"
            else -> "🎯"
        }
    }
}
