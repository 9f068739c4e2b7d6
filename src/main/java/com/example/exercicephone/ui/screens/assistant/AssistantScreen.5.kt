package com.example.exercicephone.ui.screens.assistant

import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Parse les commandes de création d'exercice dans la réponse de l'IA
 * Format attendu:
 * [CREATE_EXERCISE]
 * {
 *   "name": "Nom de l'exercice",
 *   "duration": 60,
 *   "category": "souplesse|cardio|force|respiration|equilibre",
 *   "equipment": "Aucun",
 *   "description": "Description courte"
 * }
 * [/CREATE_EXERCISE]
 */
fun parseExerciseCommands(response: String): List<String> {
    val commands = mutableListOf<String>()

    // The lazy .*? stops at the first closing tag, so each block becomes its own entry;
    // DOT_MATCHES_ALL lets the JSON span several lines. A block without its closing tag is not
    // returned, and a response with no block gives an empty list.
    val pattern = Regex("\\[CREATE_EXERCISE\\](.*?)\\[/CREATE_EXERCISE\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        // Only surrounding whitespace is trimmed; the content is never checked to be JSON, so
        // malformed blocks reach the create functions as they are.
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Parse les commandes de création de muscle dans la réponse de l'IA
 * Format attendu:
 * [CREATE_MUSCLE]
 * {
 *   "name": "Nom du muscle",
 *   "group": "Haut du corps|Bas du corps|Tronc|Mobilité|Autres",
 *   "state": "OK|FATIGUE|DOULEUR|COURBATURE|RECUPERATION|BLESSE",
 *   "strength": 1-10,
 *   "flexibility": 1-10,
 *   "notes": "Notes optionnelles"
 * }
 * [/CREATE_MUSCLE]
 */
fun parseMuscleCommands(response: String): List<String> {
    val commands = mutableListOf<String>()

    // Same extraction as for exercises, with the muscle tags.
    val pattern = Regex("\\[CREATE_MUSCLE\\](.*?)\\[/CREATE_MUSCLE\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Crée un exercice à partir d'une commande JSON
 */
fun createExerciseFromCommand(jsonData: String): com.example.exercicephone.data.Exercise {
    // Malformed JSON or a missing "name" throws JSONException here, so callers must catch it per
    // command.
    val json = org.json.JSONObject(jsonData)

    // Parser les musclesTarget et musclesSecondary
    val musclesTarget = mutableListOf<String>()
    if (json.has("musclesTarget")) {
        // A key that is present but not an array throws instead of being skipped.
        val arr = json.getJSONArray("musclesTarget")
        for (i in 0 until arr.length()) {
            musclesTarget.add(arr.getString(i))
        }
    }

    val musclesSecondary = mutableListOf<String>()
    if (json.has("musclesSecondary")) {
        val arr = json.getJSONArray("musclesSecondary")
        for (i in 0 until arr.length()) {
            musclesSecondary.add(arr.getString(i))
        }
    }

    // Category is read twice with the same default, so the icon and the stored value stay in step.
    // An unknown value such as "yoga" is kept as it is but gets the 🎯 icon.
    return com.example.exercicephone.data.Exercise(
        name = json.getString("name"),
        defaultDuration = json.optInt("duration", 45),
        iconEmoji = when (json.optString("category", "force")) {
            "respiration" -> "🌬️"
            "force" -> "💪"
            "cardio" -> "🏃"
            "souplesse" -> "🤸"
            "equilibre" -> "⚖️"
            else -> "🎯"
        },
        category = json.optString("category", "force"),
        musclesTarget = musclesTarget,
        musclesSecondary = musclesSecondary,
        equipment = json.optString("equipment", "Aucun"),
        description = json.optString("description", "")
    )
}

/**
 * Crée un muscle à partir d'une commande JSON
 */
fun createMuscleFromCommand(jsonData: String): com.example.exercicephone.data.models.UserMuscle {
    val json = org.json.JSONObject(jsonData)

    // State matching is case-sensitive, so "fatigue" falls back to OK. Strength and flexibility
    // are stored as given and not clamped to 1-10.
    return com.example.exercicephone.data.models.UserMuscle(
        name = json.getString("name"),
        group = json.optString("group", "Autres"),
        state = when (json.optString("state", "OK")) {
            "FATIGUE" -> com.example.exercicephone.data.models.MuscleState.FATIGUE
            "DOULEUR" -> com.example.exercicephone.data.models.MuscleState.DOULEUR
            "COURBATURE" -> com.example.exercicephone.data.models.MuscleState.COURBATURE
            "RECUPERATION" -> com.example.exercicephone.data.models.MuscleState.RECUPERATION
            "BLESSE" -> com.example.exercicephone.data.models.MuscleState.BLESSE
            else -> com.example.exercicephone.data.models.MuscleState.OK
        },
        strength = json.optInt("strength", 5),
        flexibility = json.optInt("flexibility", 5),
        notes = json.optString("notes", ""),
        isCustom = true
    )
}

/**
 * Parse les commandes de création de routine dans la réponse de l'IA
 * Format attendu:
 * [CREATE_ROUTINE]
 * {
 *   "name": "Nom de la routine",
 *   "frequency": "DAILY|WEEKLY|CUSTOM",
 *   "restDuration": 30,
 *   "exercises": [
 *     { "name": "Exercice 1", "duration": 60, "category": "yoga", "equipment": "Aucun", "description": "..." },
 *     { "name": "Exercice 2", "duration": 45, "category": "force", "equipment": "Haltères", "description": "..." }
 *   ]
 * }
 * [/CREATE_ROUTINE]
 */
fun parseRoutineCommands(response: String): List<String> {
    val commands = mutableListOf<String>()

    // Same extraction, with the routine tags.
    val pattern = Regex("\\[CREATE_ROUTINE\\](.*?)\\[/CREATE_ROUTINE\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Parse les commandes de modification de routine dans la réponse de l'IA
 * Format attendu:
 * [MODIFY_ROUTINE]
 * {
 *   "routine_id": "abc123",
 *   "changes": {
 *     "name": "Nouveau nom",
 *     "exercises": [ ... ],
 *     "restDuration": 45
 *   }
 * }
 * [/MODIFY_ROUTINE]
 */
fun parseModifyCommands(response: String): List<String> {
    val commands = mutableListOf<String>()

    // Same extraction, with the modify tags.
    val pattern = Regex("\\[MODIFY_ROUTINE\\](.*?)\\[/MODIFY_ROUTINE\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Parse les commandes d'analyse dans la réponse de l'IA
 * Format attendu:
 * [ANALYZE_ROUTINES]
 * {
 *   "routineIds": ["id1", "id2"]  // optionnel, si vide ou absent = toutes les routines
 * }
 * [/ANALYZE_ROUTINES]
 */
fun parseAnalyzeCommands(response: String): List<String> {
    val commands = mutableListOf<String>()

    // Same extraction, with the analyze tags.
    val pattern = Regex("\\[ANALYZE_ROUTINES\\](.*?)\\[/ANALYZE_ROUTINES\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Crée une routine à partir d'une commande JSON
 * Chaque exercice de la commande est créé via createExerciseFromCommand
 */
fun createRoutineFromCommand(
    json: org.json.JSONObject,
    viewModel: HealthViewModel
): com.example.exercicephone.data.Routine {
    // Parser les exercices (liste vide si absente)
    val exercises = mutableListOf<com.example.exercicephone.data.Exercise>()

    // Each exercise goes through createExerciseFromCommand, so one invalid exercise throws and
    // aborts the whole routine.
    if (json.has("exercises")) {
        val exercisesArray = json.getJSONArray("exercises")
        for (i in 0 until exercisesArray.length()) {
            val exerciseJson = exercisesArray.getJSONObject(i)
            exercises.add(createExerciseFromCommand(exerciseJson.toString()))
        }
    }

    // Parser la fréquence
    val frequencyStr = json.optString("frequency", "WEEKLY").uppercase()
    // The value is uppercased first, so "daily" matches DAILY; any other value becomes WEEKLY.
    val frequency = when (frequencyStr) {
        "DAILY" -> com.example.exercicephone.data.Frequency.DAILY
        "WEEKLY" -> com.example.exercicephone.data.Frequency.WEEKLY
        "CUSTOM" -> com.example.exercicephone.data.Frequency.CUSTOM
        else -> com.example.exercicephone.data.Frequency.WEEKLY
    }

    // Parser la catégorie (termes français ou anglais)
    val categoryStr = json.optString("category", "physical")
    // The default "physical" has no case of its own but resolves to "physical" through the else
    // branch.
    val category = mapCategoryToDomain(categoryStr)

    // The id is built from the creation time in milliseconds, for example "routine_1700000000000".
    return com.example.exercicephone.data.Routine(
        id = "routine_${System.currentTimeMillis()}",
        name = json.getString("name"),
        exercises = exercises,
        restDuration = json.optInt("restDuration", 30),
        frequency = frequency,
        category = category,
        isGenerated = true  // Marquer comme générée par l'IA
    )
}



/**
 * Matching is done on the lowercased input, so "Étirement" and "YOGA" both match. Every unlisted
 * value maps to "physical".
 */
private fun mapCategoryToDomain(category: String): String = when (category.lowercase()) {
    // Français
    "physique" -> "physical"
    "cardio" -> "physical"
    "musculation" -> "physical"
    "souplesse" -> "physical"
    "force" -> "physical"
    "entraînement" -> "physical"
    "exercice" -> "physical"
    "étirement" -> "physical"
    "yoga" -> "mental"
    "méditation" -> "mental"
    "relaxation" -> "mental"
    "respiration" -> "mental"
    "détente" -> "mental"
    "nutrition" -> "nutrition"
    "alimentation" -> "nutrition"
    "repas" -> "nutrition"
    "manger" -> "nutrition"
    "sommeil" -> "sleep"
    "repos" -> "sleep"
    "coucher" -> "sleep"
    "dormir" -> "sleep"
    "travail" -> "focus"
    "concentration" -> "focus"
    "étude" -> "focus"
    "productivité" -> "focus"
    "mental" -> "mental"
    "stress" -> "mental"
    "mindfulness" -> "mental"
    // Anglais
    "fitness" -> "physical"
    "workout" -> "physical"
    "sport" -> "physical"
    "stretching" -> "physical"
    "full body" -> "physical"
    "breathing" -> "mental"
    "diet" -> "nutrition"
    "sleep" -> "sleep"
    "focus" -> "focus"
    "productivity" -> "focus"
    else -> "physical"
}
