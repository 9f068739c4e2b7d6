/*
 * Turns a free-text French request into one change to the user's workout routines, then reports it
 * as an AgentResult with a message and follow-up recommendations. processModification picks a
 * change type from keywords and dispatches to one handler. Most handlers first resolve a routine
 * with findTargetRoutine and pull names or numbers out of the request with the regex helpers. They
 * then build a changed copy of the routine and hand it to viewModel.saveRoutine. Exercises that
 * are not already in coachContext.existingExercises are built on the spot, and the add and replace
 * paths also pass them to viewModel.saveCustomExercise.
 */
package com.example.exercicephone.data.coach

import android.util.Log

import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.MuscleState
import com.example.exercicephone.viewmodel.HealthViewModel

import java.util.UUID

/**
 * ModificationAgent - Agent spécialisé dans la modification de routines et planning
 * Peut ajouter, remplacer, optimiser des exercices et routines
 */
class ModificationAgent(private val viewModel: HealthViewModel) {
    
    companion object {
        /**
         * Tag shared by every Log.d call in this class.
         */
        private const val TAG = "ModificationAgent"
    }

    /**
     * Traite une demande de modification
     */
    fun processModification(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Processing modification request: $request")
        
        // The when is exhaustive over ModificationType, so a new enum value needs a branch here.
        // Each handler returns its own AgentResult, success or failure, and never throws for an
        // unmatched request.
        return when (detectModificationType(request)) {
            ModificationType.ADD_EXERCISE -> {
                addExerciseToRoutine(request, coachContext)
            }
            ModificationType.REMOVE_EXERCISE -> {
                removeExerciseFromRoutine(request, coachContext)
            }
            ModificationType.REPLACE_EXERCISE -> {
                replaceExercise(request, coachContext)
            }
            ModificationType.OPTIMIZE_ROUTINE -> {
                optimizeRoutine(request, coachContext)
            }
            ModificationType.ADAPT_FOR_INJURY -> {
                adaptForInjury(request, coachContext)
            }
            ModificationType.CHANGE_DURATION -> {
                changeDuration(request, coachContext)
            }
            ModificationType.MERGE_ROUTINES -> {
                mergeRoutines(request, coachContext)
            }
        }
    }

    /**
     * Ajoute un exercice à une routine existante
     */
    private fun addExerciseToRoutine(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Adding exercise to routine")
        
        val targetRoutine = findTargetRoutine(request, coachContext)
        // findTargetRoutine falls back to the first routine, so it returns null only when
        // coachContext.existingRoutines is empty.
        if (targetRoutine == null) {
            // Each suggestion carries the routine id as actionData, so the caller can start a
            // modification on that routine.
            val suggestions = coachContext.existingRoutines.map { routine ->
                Recommendation(
                    title = "Modifier ${routine.name}",
                    description = "Ajouter un exercice à cette routine",
                    priority = Priority.MEDIUM,
                    actionType = ActionType.MODIFY_ROUTINE,
                    actionData = routine.id
                )
            }
            
            return AgentResult(
                success = false,
                message = "Aucune routine trouvée. Quelle routine veux-tu modifier ?",
                recommendations = suggestions
            )
        }
        
        // Extraire l'exercice à ajouter
        val newExerciseName = extractExerciseName(request)
        // A library exercise is reused when its name matches, ignoring case. Otherwise a new
        // 45-second exercise is built, with muscles guessed from the name and the routine's
        // category or "force", and it is saved as a custom exercise before being inserted.
        val newExercise = coachContext.existingExercises.find { 
            it.name.equals(newExerciseName, ignoreCase = true) 
        } ?: Exercise(
            name = newExerciseName,
            duration = 45,  // Default duration
            icon = "🎯",
            category = targetRoutine.category ?: "force",
            musclesTarget = detectMusclesForExercise(newExerciseName)
        ).also { viewModel.saveCustomExercise(it) }
        
        // Déterminer la position
        val position = determineInsertPosition(request, targetRoutine, newExercise)
        
        // Ajouter l'exercice
        val updatedExercises = targetRoutine.exercises.toMutableList()
        // Inserting at index size appends, so the range check accepts 0..size. Any other value
        // falls back to appending at the end.
        if (position >= 0 && position <= updatedExercises.size) {
            updatedExercises.add(position, newExercise)
        } else {
            updatedExercises.add(newExercise)
        }
        
        // copy keeps the routine's id, rest duration and other fields, and only the exercise list
        // changes.
        val updatedRoutine = targetRoutine.copy(exercises = updatedExercises)
        viewModel.saveRoutine(updatedRoutine)
        
        // The new duration comes from getTotalDuration divided by 60, so the message shows
        // minutes.
        return AgentResult(
            success = true,
            message = "Exercice '${newExercise.name}' ajouté à '${targetRoutine.name}'. " +
                     "Nouvelle durée: ${updatedRoutine.getTotalDuration() / 60} min",
            createdItems = CreatedItems(exercises = listOf(newExercise)),
            recommendations = listOf(
                Recommendation(
                    title = "Tester la routine modifiée",
                    description = "Essayer la nouvelle configuration",
                    priority = Priority.MEDIUM,
                    actionType = ActionType.GENERAL_ADVICE
                )
            )
        )
    }

    /**
     * Retire un exercice d'une routine
     */
    private fun removeExerciseFromRoutine(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Removing exercise from routine")
        
        val targetRoutine = findTargetRoutine(request, coachContext)
        if (targetRoutine == null) {
            return AgentResult(
                success = false,
                message = "Aucune routine trouvée à modifier."
            )
        }
        
        val exerciseToRemove = extractExerciseName(request)
        // Only the first exercise with a matching name is removed, so a routine holding the same
        // exercise twice keeps the second one.
        val exerciseIndex = targetRoutine.exercises.indexOfFirst { 
            it.name.equals(exerciseToRemove, ignoreCase = true) 
        }
        
        if (exerciseIndex == -1) {
            // On a miss, every exercise now in the routine is offered as a removal suggestion,
            // with its name as actionData.
            return AgentResult(
                success = false,
                message = "L'exercice '$exerciseToRemove' n'est pas dans '${targetRoutine.name}'.",
                recommendations = targetRoutine.exercises.map { exercise ->
                    Recommendation(
                        title = "Retirer ${exercise.name}",
                        description = "Cliquer pour retirer cet exercice",
                        priority = Priority.LOW,
                        actionType = ActionType.REMOVE_EXERCISE,
                        actionData = exercise.name
                    )
                }
            )
        }
        
        // Retirer l'exercice
        val updatedExercises = targetRoutine.exercises.toMutableList()
        val removedExercise = updatedExercises.removeAt(exerciseIndex)
        
        val updatedRoutine = targetRoutine.copy(exercises = updatedExercises)
        viewModel.saveRoutine(updatedRoutine)
        
        return AgentResult(
            success = true,
            message = "'${removedExercise.name}' retiré de '${targetRoutine.name}'. " +
                     "Nouvelle durée: ${updatedRoutine.getTotalDuration() / 60} min"
        )
    }

    /**
     * Remplace un exercice dans une routine
     */
    private fun replaceExercise(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Replacing exercise in routine")
        
        val targetRoutine = findTargetRoutine(request, coachContext)
        if (targetRoutine == null) {
            return AgentResult(
                success = false,
                message = "Aucune routine trouvée à modifier."
            )
        }
        
        // Format attendu: "remplacer [ancien] par [nouveau]"
        val (oldExerciseName, newExerciseName) = extractExerciseReplacement(request)
        
        // An empty old name from extractExerciseReplacement matches only an exercise whose own
        // name is empty.
        val oldExerciseIndex = targetRoutine.exercises.indexOfFirst { 
            it.name.equals(oldExerciseName, ignoreCase = true) 
        }
        
        if (oldExerciseIndex == -1) {
            return AgentResult(
                success = false,
                message = "L'exercice '$oldExerciseName' n'est pas dans la routine."
            )
        }
        
        // Trouver ou créer le nouvel exercice
        val newExercise = coachContext.existingExercises.find { 
            it.name.equals(newExerciseName, ignoreCase = true) 
        } ?: Exercise(
            name = newExerciseName,
            duration = targetRoutine.exercises[oldExerciseIndex].duration,  // Keep same duration
            icon = targetRoutine.exercises[oldExerciseIndex].icon,
            category = targetRoutine.exercises[oldExerciseIndex].category,
            musclesTarget = targetRoutine.exercises[oldExerciseIndex].musclesTarget,
            musclesSecondary = targetRoutine.exercises[oldExerciseIndex].musclesSecondary,
            equipment = "Aucun"
        ).also { viewModel.saveCustomExercise(it) }
        
        // Effectuer le remplacement
        val updatedExercises = targetRoutine.exercises.toMutableList()
        // Replacing in place keeps the exercise at the same position in the routine.
        updatedExercises[oldExerciseIndex] = newExercise
        
        val updatedRoutine = targetRoutine.copy(exercises = updatedExercises)
        viewModel.saveRoutine(updatedRoutine)
        
        return AgentResult(
            success = true,
            message = "'$oldExerciseName' remplacé par '${newExercise.name}' dans '${targetRoutine.name}'",
            createdItems = CreatedItems(exercises = listOf(newExercise))
        )
    }

    /**
     * Optimise une routine existante
     */
    private fun optimizeRoutine(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Optimizing routine")
        
        val targetRoutine = findTargetRoutine(request, coachContext)
        if (targetRoutine == null) {
            return AgentResult(
                success = false,
                message = "Aucune routine trouvée à optimiser."
            )
        }
        
        // Optimiser l'ordre des exercices
        val optimizedExercises = optimizeExerciseOrder(targetRoutine.exercises)
        
        // Calculer le temps de repos optimal
        val optimalRestDuration = calculateOptimalRest(optimizedExercises)
        
        // The routine is saved even when neither the order nor the rest time changed.
        val optimizedRoutine = targetRoutine.copy(
            exercises = optimizedExercises,
            restDuration = optimalRestDuration
        )
        
        viewModel.saveRoutine(optimizedRoutine)
        
        val improvements = mutableListOf<String>()
        // List equality compares the exercises element by element in order, so this reports a
        // change only when the sort actually moved something.
        if (optimizedExercises != targetRoutine.exercises) {
            improvements.add("Ordre des exercices optimisé")
        }
        if (optimalRestDuration != targetRoutine.restDuration) {
            improvements.add("Temps de repos ajusté à ${optimalRestDuration}s")
        }
        
        return AgentResult(
            success = true,
            message = "Routine '${targetRoutine.name}' optimisée. " +
                     if (improvements.isNotEmpty()) {
                         "Changements: ${improvements.joinToString(", ")}"
                     } else "Déjà optimale !",
            recommendations = listOf(
                Recommendation(
                    title = "Tester les changements",
                    description = "Essayer la routine optimisée lors de la prochaine séance",
                    priority = Priority.MEDIUM,
                    actionType = ActionType.GENERAL_ADVICE
                )
            )
        )
    }

    /**
     * Adapte une routine pour des blessures
     */
    private fun adaptForInjury(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Adapting routine for injuries")
        
        // Both the BLESSE and DOULEUR states count as injured, and only the muscle names are kept
        // for case-insensitive matching.
        val injuredMuscles = coachContext.userMuscles
            .filter { it.state == MuscleState.BLESSE || it.state == MuscleState.DOULEUR }
            .map { it.name }
        
        if (injuredMuscles.isEmpty()) {
            return AgentResult(
                success = false,
                message = "Aucun muscle blessé détecté. Tout va bien !"
            )
        }
        
        // Trouver la routine à adapter
        val targetRoutine = coachContext.existingRoutines.find { request.contains(it.name, ignoreCase = true) }
        val routinesToAdapt = if (targetRoutine != null) {
            listOf(targetRoutine)
        } else {
            coachContext.existingRoutines
        }
        
        val adaptedRoutines = mutableListOf<Routine>()
        val replacementsMade = mutableListOf<String>()
        
        // An exercise is affected when any of its target muscles matches an injured one. Secondary
        // muscles are not checked.
        routinesToAdapt.forEach { routine ->
            val adaptedExercises = routine.exercises.map { exercise ->
                if (exercise.musclesTarget.any { muscle ->
                    injuredMuscles.any { it.equals(muscle, ignoreCase = true) }
                }) {
                    // Chercher une alternative
                    val alternative = findAlternativeExercise(exercise, injuredMuscles, coachContext)
                    // findAlternativeExercise builds a fallback when no library exercise fits, so
                    // each affected exercise adds a replacement entry.
                    if (alternative != null) {
                        replacementsMade.add("'${exercise.name}' → '${alternative.name}'")
                    }
                    alternative
                } else {
                    exercise
                }
            }.filterNotNull()
            
            // Seulement si des changements ont été faits
            if (adaptedExercises != routine.exercises) {
                // The copy gets a name ending in " (adapté)" and keeps the original routine's
                // other fields, id included.
                val adaptedRoutine = routine.copy(
                    name = "${routine.name} (adapté)",
                    exercises = adaptedExercises
                )
                viewModel.saveRoutine(adaptedRoutine)
                adaptedRoutines.add(adaptedRoutine)
            }
        }
        
        // Success means at least one routine had an exercise swapped. Having injured muscles alone
        // is not enough.
        return if (adaptedRoutines.isNotEmpty()) {
            AgentResult(
                success = true,
                message = "${adaptedRoutines.size} routine(s) adaptée(s) pour éviter: ${injuredMuscles.joinToString(", ")}. " +
                         "Remplacements: ${replacementsMade.joinToString("; ")}",
                createdItems = CreatedItems(routines = adaptedRoutines),
                recommendations = listOf(
                    Recommendation(
                        title = "Suivre la progression",
                        description = "Reprendre progressivement quand la douleur disparaît",
                        priority = Priority.HIGH,
                        actionType = ActionType.GENERAL_ADVICE
                    )
                )
            )
        } else {
            AgentResult(
                success = false,
                message = "Aucune routine n'utilise les muscles blessés. Pas d'adaptation nécessaire."
            )
        }
    }

    /**
     * Change la durée d'une routine
     */
    private fun changeDuration(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Changing routine duration")
        
        val targetRoutine = findTargetRoutine(request, coachContext)
        if (targetRoutine == null) {
            return AgentResult(
                success = false,
                message = "Aucune routine trouvée à modifier."
            )
        }
        
        // extractDuration returns 0 when no "<number> min" is found, which the check below
        // rejects.
        val newDuration = extractDuration(request)
        if (newDuration <= 0) {
            return AgentResult(
                success = false,
                message = "Durée invalide. Spécifie une durée en minutes."
            )
        }
        
        // Ajuster les exercices proportionnellement (total en secondes, demande en minutes)
        val currentTotal = targetRoutine.getTotalDuration()
        // For example, a 1200 s routine asked to last 30 min gives ratio 1800/1200 = 1.5. A 45 s
        // exercise then becomes 67 s (67.5 truncated), and 30 s of rest becomes 45 s.
        val ratio = newDuration * 60f / currentTotal
        
        // Each exercise is kept to at least 15 s, so a large cut can leave the real total above
        // the requested one.
        val adjustedExercises = targetRoutine.exercises.map { exercise ->
            exercise.copy(
                duration = (exercise.duration * ratio).toInt().coerceAtLeast(15)
            )
        }
        
        // Rest is scaled by the same ratio but clamped to 10..60 s. With ratio 0.2, for example,
        // 30 s would give 6 s and is raised to 10 s.
        val adjustedRest = (targetRoutine.restDuration * ratio).toInt().coerceIn(10, 60)
        
        val adjustedRoutine = targetRoutine.copy(
            exercises = adjustedExercises,
            restDuration = adjustedRest
        )
        
        viewModel.saveRoutine(adjustedRoutine)
        
        // Both bounds are strict, so a ratio of exactly 0.7 or 1.5 (as in the example above) gives
        // no recommendation.
        val recommendations = if (ratio < 0.7f) {
            listOf(
                Recommendation(
                    title = "Version raccourcie",
                    description = "Attention, réduction importante. Assure-toi de maintenir l'intensité.",
                    priority = Priority.MEDIUM,
                    actionType = ActionType.GENERAL_ADVICE
                )
            )
        } else if (ratio > 1.5f) {
            listOf(
                Recommendation(
                    title = "Version allongée",
                    description = "Augmentation progressive recommandée pour éviter la fatigue.",
                    priority = Priority.MEDIUM,
                    actionType = ActionType.GENERAL_ADVICE
                )
            )
        } else emptyList()
        
        return AgentResult(
            success = true,
            message = "Durée de '${targetRoutine.name}' ajustée: ${currentTotal / 60}min → ${newDuration}min",
            recommendations = recommendations
        )
    }

    /**
     * Fusionne deux routines
     */
    private fun mergeRoutines(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Merging routines")
        
        val routineNames = extractRoutineNames(request)
        // Fewer than two parts after splitting means the request did not name two routines joined
        // by " et " or " avec ".
        if (routineNames.size < 2) {
            return AgentResult(
                success = false,
                message = "Spécifie deux routines à fusionner."
            )
        }
        
        // A name must equal the whole routine name, ignoring case. A partial mention, unlike in
        // findTargetRoutine, is not enough.
        val routine1 = coachContext.existingRoutines.find { 
            it.name.equals(routineNames[0], ignoreCase = true) 
        }
        val routine2 = coachContext.existingRoutines.find { 
            it.name.equals(routineNames[1], ignoreCase = true) 
        }
        
        if (routine1 == null || routine2 == null) {
            return AgentResult(
                success = false,
                message = "Impossible de trouver les deux routines spécifiées."
            )
        }
        
        // Fusionner les exercices
        val mergedExercises = (routine1.exercises + routine2.exercises).distinctBy { it.name }
        // distinctBy keeps the first exercise for each name, so routine1's version wins over a
        // same-named exercise from routine2, before the category and muscle sort.
        val optimizedExercises = optimizeExerciseOrder(mergedExercises)
        
        // The merged routine gets a fresh random id, so both source routines stay as they are. It
        // takes the longer rest time and routine1's frequency and category.
        val mergedRoutine = Routine(
            id = UUID.randomUUID().toString(),
            name = "${routine1.name} + ${routine2.name}",
            exercises = optimizedExercises,
            restDuration = maxOf(routine1.restDuration, routine2.restDuration),
            frequency = routine1.frequency,
            category = routine1.category
        )
        
        viewModel.saveRoutine(mergedRoutine)
        
        return AgentResult(
            success = true,
            message = "Routines fusionnées ! Nouvelle routine: '${mergedRoutine.name}' " +
                     "avec ${mergedRoutine.exercises.size} exercices, durée ${mergedRoutine.getTotalDuration() / 60}min",
            createdItems = CreatedItems(routines = listOf(mergedRoutine)),
            recommendations = listOf(
                Recommendation(
                    title = "Vérifier la durée",
                    description = "La routine fusionnée peut être longue. Considère la diviser en 2 séances.",
                    priority = Priority.LOW,
                    actionType = ActionType.GENERAL_ADVICE
                )
            )
        )
    }

    // ============ HELPER METHODS ============

    private enum class ModificationType {
        ADD_EXERCISE,
        REMOVE_EXERCISE,
        REPLACE_EXERCISE,
        OPTIMIZE_ROUTINE,
        ADAPT_FOR_INJURY,
        CHANGE_DURATION,
        MERGE_ROUTINES
    }

    /**
     * Checks run in this order and the first matching keyword wins. "chang" asks for a replacement
     * unless the request names a duration ("durée" or "temps"). Requests that match nothing
     * default to ADD_EXERCISE.
     */
    private fun detectModificationType(request: String): ModificationType {
        val lowerRequest = request.lowercase()
        return when {
            lowerRequest.contains("ajout") || lowerRequest.contains("ajoute") -> ModificationType.ADD_EXERCISE
            lowerRequest.contains("retir") || lowerRequest.contains("enlev") || lowerRequest.contains("supprim") -> ModificationType.REMOVE_EXERCISE
            lowerRequest.contains("remplac") || lowerRequest.contains("chang") && !lowerRequest.contains("durée") && !lowerRequest.contains("temps") -> ModificationType.REPLACE_EXERCISE
            lowerRequest.contains("optimi") -> ModificationType.OPTIMIZE_ROUTINE
            // Order matters here: "adapte la durée" lands on ADAPT_FOR_INJURY through "adapt"
            // before the duration check is reached.
            lowerRequest.contains("bless") || lowerRequest.contains("douleur") || lowerRequest.contains("adapt") -> ModificationType.ADAPT_FOR_INJURY
            // A request such as "change la durée à 20 min" reaches this branch because "durée"
            // keeps "chang" from selecting REPLACE_EXERCISE.
            lowerRequest.contains("durée") || lowerRequest.contains("temps") -> ModificationType.CHANGE_DURATION
            lowerRequest.contains("fusion") || lowerRequest.contains("combin") -> ModificationType.MERGE_ROUTINES
            else -> ModificationType.ADD_EXERCISE
        }
    }

    /**
     * The routine whose name appears anywhere in the request, ignoring case, wins, searched in
     * list order. When one routine name contains another, the one listed first is taken.
     */
    private fun findTargetRoutine(request: String, coachContext: CoachContext): Routine? {
        // Chercher une routine mentionnée dans la requête
        val mentionedRoutine = coachContext.existingRoutines.find { 
            request.contains(it.name, ignoreCase = true) 
        }
        
        return mentionedRoutine ?: coachContext.existingRoutines.firstOrNull()
    }

    /**
     * The name is taken from the text after the last keyword: "exercice" or the verb of the request
     * (ajoute, retire, enlève, supprime). Without one the result is "Nouvel exercice". Examples:
     * "exercice, ajoute pompes diamant lentement au début" gives "pompes diamant lentement", since
     * at most three words are kept; "retire l'exercice squat" gives "squat".
     */
    private fun extractExerciseName(request: String): String {
        // Extraction simple par mots-clés
        val keyword = Regex("exercice|(?i:ajouter?|retirer?|enl[eè]ver?|supprimer?)").findAll(request).lastOrNull()
        // The "exercice" alternative is matched only in lower case, while the verbs are matched
        // case-insensitively. Text is split on single spaces, so doubled spaces produce empty
        // words that count toward the three.
        return (keyword?.let { request.substring(it.range.last + 1) } ?: "")
            .trim()
            .split(" ")
            .take(3)  // Prendre max 3 mots
            .joinToString(" ")
            .ifBlank { "Nouvel exercice" }
    }

    /**
     * Only the first two pieces around " par " are used, and the new name is everything after it.
     * Example: "remplacer squat par fentes" gives ("squat", "fentes"). Without a "remplac" or
     * "chang" verb before " par " the old name comes back empty, and without " par " both names do.
     */
    private fun extractExerciseReplacement(request: String): Pair<String, String> {
        // Format attendu: "remplacer [ancien] par [nouveau]"
        val parts = request.split(" par ", ignoreCase = true)
        // The split ignores case, so " PAR " also separates the two names.
        if (parts.size >= 2) {
            // The last verb before " par " is used, so the old name is the text between that verb
            // and " par ".
            val verb = Regex("(?i)remplac\\w*|chang\\w*").findAll(parts[0]).lastOrNull()
            val oldPart = (verb?.let { parts[0].substring(it.range.last + 1) } ?: "").trim()
            // Only parts[1] is taken, so text after a second " par " is dropped from the new name.
            val newPart = parts[1].trim()
            return Pair(oldPart, newPart)
        }
        return Pair("", "")
    }

    private fun extractDuration(request: String): Int {
        // Chercher un nombre suivi de "min"
        val regex = "(\\d+)\\s*(min|minute)".toRegex()
        val match = regex.find(request)
        // A number too large for Int fails toIntOrNull and becomes 0, which changeDuration
        // rejects.
        return match?.groupValues?.get(1)?.toIntOrNull() ?: 0
    }

    /**
     * The text after the merge verb (or the whole request without one) is split, so each part must
     * equal a routine name exactly (case ignored) for mergeRoutines to find it. Only the first two
     * parts are used. Example: "fusionne Haut et Bas" gives ["Haut", "Bas"].
     */
    private fun extractRoutineNames(request: String): List<String> {
        // Chercher deux noms de routines séparés par "et" ou "avec"
        val verb = Regex("(?i)fusion\\w*|combin\\w*").find(request)
        // Only the first merge verb counts, and blank pieces, for example from a trailing " et ",
        // are dropped before the names are used.
        return (verb?.let { request.substring(it.range.last + 1) } ?: request)
            .split(" et ", " avec ", ignoreCase = true)
            .map { it.trim() }
            .filter { it.isNotBlank() }
    }

    /**
     * Keywords are substring checks in this order, so a word such as "fin" anywhere in the request
     * wins over "après".
     */
    private fun determineInsertPosition(request: String, routine: Routine, newExercise: Exercise): Int {
        return when {
            request.contains("début", ignoreCase = true) -> 0
            request.contains("fin", ignoreCase = true) -> routine.exercises.size
            request.contains("après", ignoreCase = true) -> {
                // Trouver après quel exercice
                val targetExercise = request.substringAfter("après", "").trim()
                val index = routine.exercises.indexOfFirst { it.name.contains(targetExercise, ignoreCase = true) }
                if (index >= 0) index + 1 else routine.exercises.size
            }
            else -> routine.exercises.size
        }
    }

    /**
     * The first keyword found decides, so "pompes" matches "pompe". Names without a known keyword
     * get no target muscles.
     */
    private fun detectMusclesForExercise(exerciseName: String): List<String> {
        // Détection simple par mots-clés
        return when {
            exerciseName.contains("pompe", ignoreCase = true) -> listOf("Pectoraux", "Triceps")
            exerciseName.contains("traction", ignoreCase = true) -> listOf("Dorsaux", "Biceps")
            exerciseName.contains("squat", ignoreCase = true) -> listOf("Quadriceps", "Fessiers")
            exerciseName.contains("planche", ignoreCase = true) -> listOf("Abdominaux", "Transverse")
            else -> emptyList()
        }
    }

    private fun optimizeExerciseOrder(exercises: List<Exercise>): List<Exercise> {
        // The sort is stable, so exercises with equal category and first target muscle keep their
        // original relative order. Exercises with no target muscle sort under "" before named
        // muscles.
        return exercises.sortedWith(compareBy(
            { it.category },  // Grouper par catégorie
            { it.musclesTarget.firstOrNull() ?: "" }  // Puis par muscle principal
        ))
    }

    private fun calculateOptimalRest(exercises: List<Exercise>): Int {
        // Calcul basé sur la durée moyenne des exercices
        val avgDuration = exercises.map { it.duration }.average()
        return when {
            avgDuration > 60 -> 45  // Exercices longs = plus de repos
            avgDuration > 30 -> 30
            else -> 20
        }
    }

    private fun findAlternativeExercise(
        exercise: Exercise,
        injuredMuscles: List<String>,
        coachContext: CoachContext
    ): Exercise? {
        // Chercher un exercice similaire qui n'utilise pas les muscles blessés
        return coachContext.existingExercises.find { 
            // The first library exercise with the same category and a different name (compared
            // case-sensitively) and no injured target muscle is chosen. Otherwise a renamed copy
            // with no target muscles is built, and it is not saved to the exercise library.
            it.category == exercise.category && 
            it.name != exercise.name &&
            !it.musclesTarget.any { muscle ->
                injuredMuscles.any { injured -> 
                    injured.equals(muscle, ignoreCase = true) 
                }
            }
        } ?: Exercise(
            name = "${exercise.name} (modifié)",
            duration = exercise.duration,
            icon = exercise.icon,
            category = exercise.category,
            musclesTarget = emptyList(),
            equipment = "Aucun"
        )
    }
}
