/*
 * Turns a free-text coaching request and a CoachContext into an AgentResult: a French message, an
 * AnalysisResult with strengths, weaknesses, risks and a 0–100 score, and a list of
 * Recommendations. performDiagnostic picks the pain, routine or muscle analysis by keyword, or
 * falls back to the general diagnostic, which runs analyzeRoutines and analyzeMuscleBalance and
 * merges their outputs. Each analysis reads the context's userMuscles and existingRoutines and
 * builds its own local lists, so calls share no state and can run in any order. Private helpers
 * weight how often routines load each muscle, compare opposing muscle pairs, turn counts and
 * averages into scores and choose the message wording.
 */
package com.example.exercicephone.data.coach

import android.util.Log

import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.MuscleState
import com.example.exercicephone.data.models.UserMuscle
import com.example.exercicephone.viewmodel.HealthViewModel

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 🔍 DIAGNOSTIC AGENT
 * 
 * Responsabilités:
 * - Analyser toutes les routines existantes
 * - Identifier les déséquilibres musculaires
 * - Détecter les douleurs et blessures
 * - Évaluer l'efficacité des programmes
 * - Identifier les points forts/faibles
 * - Calculer l'équilibre AVANT/ARRIÈRE
 */

class DiagnosticAgent(private val viewModel: HealthViewModel) {

    /**
     * Holds only the log tag used by every Log.d call in this class.
     */
    companion object {
        private const val TAG = "DiagnosticAgent"
    }

    /**
     * Point d'entrée principal du DiagnosticAgent
     */
    fun performDiagnostic(request: String, coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Performing diagnostic for: $request")
        
        // Keyword routing is checked in this order, so a request that mentions both pain and a
        // routine goes to the pain analysis. Matching ignores case; "mal" counts only as a word, so
        // "normale" does not select the pain branch.
        return when {
            request.contains("douleur", ignoreCase = true) || 
            Regex("\\bmal\\b", RegexOption.IGNORE_CASE).containsMatchIn(request) -> analyzePainAndInjuries(request, coachContext)
            
            // Substring matching means "routines" also selects this branch; it is reached only
            // when no pain keyword matched.
            request.contains("routine", ignoreCase = true) -> analyzeRoutines(coachContext)
            
            // Reached only when neither a pain keyword nor "routine" appears, so "mes routines et
            // muscles" goes to the routine analysis instead.
            request.contains("muscle", ignoreCase = true) -> analyzeMuscleBalance(coachContext)
            
            else -> performGeneralDiagnostic(coachContext)
        }
    }

    /**
     * Analyse les douleurs et blessures détectées
     */
    private fun analyzePainAndInjuries(request: String, context: CoachContext): AgentResult {
        Log.d(TAG, "Analyzing pain and injuries")
        
        // BLESSE and DOULEUR count as injured and FATIGUE and COURBATURE as fatigued; a muscle has
        // one state, so it lands in at most one of the two lists.
        val injuredMuscles = context.userMuscles.filter { 
            it.state == MuscleState.BLESSE || it.state == MuscleState.DOULEUR 
        }
        
        val fatiguedMuscles = context.userMuscles.filter { 
            it.state == MuscleState.FATIGUE || it.state == MuscleState.COURBATURE 
        }
        
        // These three lists are filled per muscle below and returned as they are, so a muscle's
        // entries keep the order of context.userMuscles.
        val recommendations = mutableListOf<Recommendation>()
        val weaknesses = mutableListOf<String>()
        val risks = mutableListOf<String>()
        
        // Analyser les blessures
        if (injuredMuscles.isNotEmpty()) {
            // Each injured muscle yields one CRITICAL rest recommendation with its name as
            // actionData, plus one HIGH "Adapter les routines" entry whenever a routine uses it;
            // several injured muscles can therefore repeat that title here.
            injuredMuscles.forEach { muscle ->
                weaknesses.add("${muscle.name} en état: ${muscle.state.label}")
                recommendations.add(
                    Recommendation(
                        title = "Repos pour ${muscle.name}",
                        description = "Éviter tout exercice sollicitant ${muscle.name} pendant au moins 48h",
                        priority = Priority.CRITICAL,
                        actionType = ActionType.REST_MUSCLE,
                        actionData = muscle.name
                    )
                )
                
                // Trouver les routines qui font travailler ce muscle
                val affectedRoutines = findRoutinesUsingMuscle(muscle.name, context)
                if (affectedRoutines.isNotEmpty()) {
                    // The count is the number of matching routine names, so two routines sharing a
                    // name are counted twice.
                    risks.add("${affectedRoutines.size} routines utilisent ${muscle.name} blessé")
                    recommendations.add(
                        Recommendation(
                            title = "Adapter les routines",
                            description = "Modifier les routines pour éviter ${muscle.name}",
                            priority = Priority.HIGH,
                            actionType = ActionType.MODIFY_ROUTINE
                        )
                    )
                }
            }
        }
        
        // Analyser les fatigues
        if (fatiguedMuscles.isNotEmpty()) {
            // Fatigued muscles get a MEDIUM stretching recommendation whose actionData is the
            // muscle name prefixed with "étirement_", with no check on what routines use them.
            fatiguedMuscles.forEach { muscle ->
                weaknesses.add("${muscle.name} fatigué (Force: ${muscle.strength}/10)")
                recommendations.add(
                    Recommendation(
                        title = "Récupération ${muscle.name}",
                        description = "Étirements doux et repos actif recommandés",
                        priority = Priority.MEDIUM,
                        actionType = ActionType.ADD_EXERCISE,
                        actionData = "étirement_${muscle.name}"
                    )
                )
            }
        }
        
        // Calculer le score de santé musculaire
        val totalMuscles = context.userMuscles.size
        // Only the OK state counts as healthy, so fatigued muscles lower the score as much as
        // injured ones.
        val healthyMuscles = context.userMuscles.count { it.state == MuscleState.OK }
        // Integer division rounds down: 3 OK muscles out of 7 gives 300 / 7 = 42. With no muscles
        // tracked at all, the score is 100.
        val healthScore = if (totalMuscles > 0) (healthyMuscles * 100 / totalMuscles) else 100
        
        // Questions pour clarifier
        val questions = if (context.diagnosticData?.painLocation == null || 
                           context.diagnosticData?.painIntensity == null) {
            // The questions are added whenever diagnosticData is null or either the pain location
            // or the intensity is missing; only when both are known is the message left without
            // them.
            listOf(
                "Où exactement ressens-tu la douleur ?",
                "Sur une échelle de 1 à 10, quelle est l'intensité ?",
                "Depuis combien de temps as-tu cette douleur ?",
                "La douleur apparaît au repos ou pendant l'effort ?"
            )
        } else {
            emptyList()
        }
        
        // The message reports injuries first, then fatigue, then the score, so one injured muscle
        // hides any fatigue in the text. The clarifying questions follow it, one per line.
        val message = buildDiagnosticMessage(injuredMuscles, fatiguedMuscles, healthScore) +
            questions.joinToString("") { "\n$it" }
        
        // Success is always true here, even when no muscle is injured or fatigued; strengths lists
        // every OK muscle as "en forme".
        return AgentResult(
            success = true,
            message = message,
            analysis = AnalysisResult(
                summary = "Diagnostic musculaire: ${injuredMuscles.size} blessés, ${fatiguedMuscles.size} fatigués",
                strengths = context.userMuscles.filter { it.state == MuscleState.OK }.map { "${it.name} en forme" },
                weaknesses = weaknesses,
                risks = risks,
                score = healthScore
            ),
            recommendations = recommendations
        )
    }

    /**
     * Analyse toutes les routines existantes
     */
    fun analyzeRoutines(coachContext: CoachContext): AgentResult {
        Log.d(TAG, "Analyzing all routines")
        
        // Every strength, weakness and risk added below is counted by calculateRoutineScore, so
        // adding or removing an entry shifts the score.
        val routines = coachContext.existingRoutines
        val strengths = mutableListOf<String>()
        val weaknesses = mutableListOf<String>()
        val risks = mutableListOf<String>()
        val recommendations = mutableListOf<Recommendation>()
        
        // With no routines the method returns at once with score 0 and a single CRITICAL
        // CREATE_ROUTINE recommendation; this also keeps the average below from dividing by zero.
        if (routines.isEmpty()) {
            return AgentResult(
                success = true,
                message = "Aucune routine trouvée. Je peux t'en créer une adaptée à tes besoins.",
                analysis = AnalysisResult(
                    summary = "Aucune routine existante",
                    strengths = emptyList(),
                    weaknesses = listOf("Pas de programme d'entraînement structuré"),
                    risks = listOf("Risque de manque de progression"),
                    score = 0
                ),
                recommendations = listOf(
                    Recommendation(
                        title = "Créer une première routine",
                        description = "Commencer avec une routine débutant 3x/semaine",
                        priority = Priority.CRITICAL,
                        actionType = ActionType.CREATE_ROUTINE
                    )
                )
            )
        }
        
        // Analyse de la durée
        val avgDuration = routines.sumOf { it.getTotalDuration() } / routines.size / 60 // secondes -> minutes
        // Both divisions are integer, so the average is truncated: total durations of 3000 and
        // 4500 give 7500 / 2 / 60 = 62 minutes, which exceeds 60 and flags the routines as too
        // long.
        if (avgDuration > 60) {
            weaknesses.add("Routines trop longues (moyenne: ${avgDuration}min)")
            recommendations.add(
                Recommendation(
                    title = "Optimiser la durée",
                    description = "Réduire à 45-60min par routine pour meilleure adhérence",
                    priority = Priority.MEDIUM,
                    actionType = ActionType.MODIFY_ROUTINE
                )
            )
        } else if (avgDuration < 20) {
            // Averages from 20 to 60 minutes inclusive count as a strength; a too-short average
            // adds a weakness but no recommendation.
            weaknesses.add("Routines trop courtes (moyenne: ${avgDuration}min)")
        } else {
            strengths.add("Durée optimale des routines (${avgDuration}min)")
        }
        
        // Analyse de la variété
        val categories = routines.groupBy { it.category ?: "general" }
        // A null category is grouped under "general", so routines with no category and routines
        // tagged "general" form one group.
        if (categories.size == 1) {
            weaknesses.add("Manque de variété (seulement ${categories.keys.first()})")
            recommendations.add(
                Recommendation(
                    title = "Diversifier l'entraînement",
                    description = "Ajouter cardio, souplesse et renforcement",
                    priority = Priority.HIGH,
                    actionType = ActionType.CREATE_ROUTINE
                )
            )
        } else {
            strengths.add("Bonne variété: ${categories.size} types d'entraînement")
        }
        
        // Analyse de l'équilibre musculaire
        val muscleFrequency = analyzeMuscleFrequency(routines, coachContext)
        // Each imbalance adds one weakness and one risk, which together take 8 + 15 = 23 points
        // off the routine score.
        val imbalances = detectMuscleImbalances(muscleFrequency)
        imbalances.forEach { imbalance ->
            weaknesses.add("Déséquilibre: ${imbalance.strongSide} travaillé ${imbalance.ratio}x plus que ${imbalance.weakSide}")
            risks.add("Risque de déséquilibre musculaire et blessure")
            recommendations.add(
                Recommendation(
                    title = "Corriger le déséquilibre",
                    description = imbalance.recommendation,
                    priority = Priority.HIGH,
                    actionType = ActionType.ADD_EXERCISE,
                    actionData = imbalance.weakSide
                )
            )
        }
        
        // Analyse de l'adhérence
        val completedRoutines = routines.filter { routine ->
            routine.lastCompleted != null &&
            TimeUnit.MILLISECONDS.toDays(Date().time - (routine.lastCompleted ?: Date()).time) <= 7
        }
        // A routine counts as recent when its last completion is under eight whole days ago, since
        // toDays truncates; 2 recent routines out of 5 gives 200 / 5 = 40%, the "correcte" band.
        // The maxOf guard only matters if the empty-list early return is removed.
        val adherenceRate = (completedRoutines.size * 100) / maxOf(routines.size, 1)
        
        // Below 30% adds a weakness and a risk; 30 to 69% and 70% or more each add one strength.
        if (adherenceRate < 30) {
            weaknesses.add("Faible adhérence (${adherenceRate}% complétées récemment)")
            risks.add("Risque de perte de progression")
        } else if (adherenceRate < 70) {
            strengths.add("Adhérence correcte (${adherenceRate}%)")
        } else {
            strengths.add("Excellente adhérence (${adherenceRate}%)")
        }
        
        // Calcul du score global
        val score = calculateRoutineScore(strengths.size, weaknesses.size, risks.size)
        
        // The message lists the imbalance pairs by name, while the lists from the duration,
        // variety and adherence checks appear only in the returned analysis.
        val message = buildRoutineAnalysisMessage(routines.size, score, imbalances)
        
        return AgentResult(
            success = true,
            message = message,
            analysis = AnalysisResult(
                summary = "${routines.size} routines analysées - Score: $score/100",
                strengths = strengths,
                weaknesses = weaknesses,
                risks = risks,
                score = score
            ),
            recommendations = recommendations
        )
    }

    /**
     * Analyse l'équilibre musculaire complet
     */
    private fun analyzeMuscleBalance(context: CoachContext): AgentResult {
        // Unlike the pain analysis, this one reads muscle strength and flexibility values rather
        // than states.
        Log.d(TAG, "Analyzing muscle balance")
        
        val muscles = context.userMuscles
        val strengths = mutableListOf<String>()
        val weaknesses = mutableListOf<String>()
        val recommendations = mutableListOf<Recommendation>()
        
        // Moyennes de force et de flexibilité sur tous les muscles
        val avgStrength = muscles.map { it.strength }.average()
        // average() of an empty list is NaN, which fails every comparison below, so with no
        // muscles the strength text falls to the else branch and the flexibility check adds
        // nothing.
        val avgFlexibility = muscles.map { it.flexibility }.average()
        
        // Strength above 7.0 and 4.0 to 7.0 each add one strength; only below 4.0 adds a weakness
        // and a HIGH CREATE_ROUTINE recommendation.
        if (avgStrength < 4.0) {
            weaknesses.add("Force générale faible (${String.format("%.1f", avgStrength)}/10)")
            recommendations.add(
                Recommendation(
                    title = "Programme de renforcement",
                    description = "3 séances/semaine de renforcement progressif",
                    priority = Priority.HIGH,
                    actionType = ActionType.CREATE_ROUTINE
                )
            )
        } else if (avgStrength > 7.0) {
            strengths.add("Excellente force générale (${String.format("%.1f", avgStrength)}/10)")
        } else {
            strengths.add("Force correcte (${String.format("%.1f", avgStrength)}/10)")
        }
        
        // Flexibility from 4.0 to 7.0 adds nothing to either list.
        if (avgFlexibility < 4.0) {
            weaknesses.add("Flexibilité limitée (${String.format("%.1f", avgFlexibility)}/10)")
            recommendations.add(
                Recommendation(
                    title = "Améliorer la flexibilité",
                    description = "Ajouter 10min d'étirements après chaque séance",
                    priority = Priority.MEDIUM,
                    actionType = ActionType.ADD_EXERCISE
                )
            )
        } else if (avgFlexibility > 7.0) {
            strengths.add("Excellente flexibilité (${String.format("%.1f", avgFlexibility)}/10)")
        }
        
        // Vérifier la couverture musculaire
        val muscleGroups = muscles.groupBy { it.group }
        // Group names are compared as exact strings against UserMuscle.group, so a differently
        // spelled or accented group is reported as missing.
        val expectedGroups = listOf("Dos", "Poitrine", "Épaules", "Bras", "Core", "Cuisses", "Fessiers")
        val missingGroups = expectedGroups.filter { group -> !muscleGroups.containsKey(group) }
        
        if (missingGroups.isNotEmpty()) {
            weaknesses.add("Groupes musculaires non suivis: ${missingGroups.joinToString(", ")}")
            recommendations.add(
                Recommendation(
                    title = "Compléter le suivi musculaire",
                    description = "Ajouter les muscles: ${missingGroups.joinToString(", ")}",
                    priority = Priority.LOW,
                    actionType = ActionType.GENERAL_ADVICE
                )
            )
        }
        
        // Identifier les muscles faibles
        val weakMuscles = muscles.filter { it.strength < 4 }
        // This per-muscle check uses the same threshold as the average, so a single weak muscle
        // can appear here even when the overall force is rated correct.
        weakMuscles.forEach { muscle ->
            weaknesses.add("${muscle.name} faible (Force: ${muscle.strength}/10)")
            recommendations.add(
                Recommendation(
                    title = "Renforcer ${muscle.name}",
                    description = "Exercices ciblés 2x/semaine",
                    priority = Priority.MEDIUM,
                    actionType = ActionType.ADD_EXERCISE,
                    actionData = muscle.name
                )
            )
        }
        
        // The score uses only the averages and the muscle count, not the number of weak muscles or
        // missing groups.
        val score = calculateMuscleScore(avgStrength, avgFlexibility, muscles.size)
        
        return AgentResult(
            success = true,
            message = "Analyse musculaire: Force ${String.format("%.1f", avgStrength)}/10, Flexibilité ${String.format("%.1f", avgFlexibility)}/10",
            analysis = AnalysisResult(
                summary = "${muscles.size} muscles analysés",
                strengths = strengths,
                weaknesses = weaknesses,
                risks = if (weakMuscles.size > 3) listOf("Risque de déséquilibre important") else emptyList(),
                score = score
            ),
            recommendations = recommendations
        )
    }

    /**
     * Diagnostic général complet
     */
    private fun performGeneralDiagnostic(context: CoachContext): AgentResult {
        // Both sub-analyses run in full, including their own log lines, and their outputs are
        // merged in routine-then-muscle order.
        Log.d(TAG, "Performing general diagnostic")
        
        val routineAnalysis = analyzeRoutines(context)
        val muscleAnalysis = analyzeMuscleBalance(context)
        
        val allStrengths = mutableListOf<String>()
        val allWeaknesses = mutableListOf<String>()
        val allRisks = mutableListOf<String>()
        val allRecommendations = mutableListOf<Recommendation>()
        
        routineAnalysis.analysis?.let {
            allStrengths.addAll(it.strengths)
            allWeaknesses.addAll(it.weaknesses)
            allRisks.addAll(it.risks)
        }
        allRecommendations.addAll(routineAnalysis.recommendations)
        
        muscleAnalysis.analysis?.let {
            allStrengths.addAll(it.strengths)
            allWeaknesses.addAll(it.weaknesses)
            allRisks.addAll(it.risks)
        }
        allRecommendations.addAll(muscleAnalysis.recommendations)
        
        // Both called analyses always return a non-null analysis, so the 50 fallback is not used
        // by them; a routine score of 31 and a muscle score of 100 give 131 / 2 = 65.
        val globalScore = ((routineAnalysis.analysis?.score ?: 50) + (muscleAnalysis.analysis?.score ?: 50)) / 2
        
        // distinct removes identical texts, and distinctBy on title keeps the first recommendation
        // of each title, so routine recommendations win over muscle ones before take keeps at most
        // five.
        return AgentResult(
            success = true,
            message = "Diagnostic complet terminé. Score global: $globalScore/100",
            analysis = AnalysisResult(
                summary = "Analyse complète de ta condition physique",
                strengths = allStrengths.distinct(),
                weaknesses = allWeaknesses.distinct(),
                risks = allRisks.distinct(),
                score = globalScore
            ),
            recommendations = allRecommendations.distinctBy { it.title }.take(5)
        )
    }

    // Helper functions
    
    private fun findRoutinesUsingMuscle(muscleName: String, context: CoachContext): List<String> {
        // Matching ignores case and checks primary and secondary muscles, so a routine is listed
        // once even if several of its exercises use the muscle.
        return context.existingRoutines.filter { routine ->
            routine.exercises.any { exercise ->
                exercise.musclesTarget.any { it.equals(muscleName, ignoreCase = true) } ||
                exercise.musclesSecondary.any { it.equals(muscleName, ignoreCase = true) }
            }
        }.map { it.name }
    }
    
    /**
     * Primary muscles weigh 2 and secondary muscles 1 per exercise occurrence; a routine with one
     * exercise targeting Pectoraux with Triceps secondary gives Pectoraux 2 and Triceps 1. Keys
     * are the raw strings from the exercises, so case differences create separate entries.
     */
    private fun analyzeMuscleFrequency(routines: List<Routine>, context: CoachContext): Map<String, Int> {
        val frequency = mutableMapOf<String, Int>()
        
        routines.forEach { routine ->
            routine.exercises.forEach { exercise ->
                exercise.musclesTarget.forEach { muscle ->
                    frequency[muscle] = (frequency[muscle] ?: 0) + 2
                }
                exercise.musclesSecondary.forEach { muscle ->
                    frequency[muscle] = (frequency[muscle] ?: 0) + 1
                }
            }
        }
        
        return frequency
    }
    
    /**
     * Lookups use exact key strings, so frequencies stored under other spellings are never
     * compared.
     */
    private fun detectMuscleImbalances(muscleFrequency: Map<String, Int>): List<MuscleImbalance> {
        val imbalances = mutableListOf<MuscleImbalance>()
        
        // Exemple: Pectoraux vs Dos
        val pecs = muscleFrequency["Pectoraux"] ?: 0
        // Dorsaux and Rhomboïdes are summed as the back side. Both sides must be above zero; a
        // program with chest work and no back work reports no imbalance here.
        val back = (muscleFrequency["Dorsaux"] ?: 0) + (muscleFrequency["Rhomboïdes"] ?: 0)
        if (pecs > 0 && back > 0) {
            val ratio = pecs.toFloat() / back
            // Pecs 6 against back 3 gives 2.0, above 1.5, so Pectoraux is the strong side with
            // ratio 2.0.
            if (ratio > 1.5f) {
                imbalances.add(MuscleImbalance(
                    strongSide = "Pectoraux",
                    weakSide = "Dos",
                    ratio = ratio,
                    recommendation = "Ajouter plus d'exercices de tirage (rowing, tractions)"
                ))
            } else if (ratio < 0.7f) {
                // Inverting keeps the ratio at least 1: pecs 2 against back 4 gives 0.5, below
                // 0.7, so Dos is strong with ratio 2.0. Ratios from 0.7 to 1.5 add nothing.
                imbalances.add(MuscleImbalance(
                    strongSide = "Dos",
                    weakSide = "Pectoraux",
                    ratio = 1f / ratio,
                    recommendation = "Ajouter des pompes ou développé"
                ))
            }
        }
        
        // Exemple: Quadriceps vs Ischio-jambiers
        val quads = muscleFrequency["Quadriceps"] ?: 0
        val hams = muscleFrequency["Ischio-jambiers"] ?: 0
        // This pair is checked in one direction only, with a threshold of 2.0: quads 5 against
        // hams 2 gives 2.5 and is flagged, while more hamstring work than quadriceps work never
        // is.
        if (quads > 0 && hams > 0) {
            val ratio = quads.toFloat() / hams
            if (ratio > 2.0f) {
                imbalances.add(MuscleImbalance(
                    strongSide = "Quadriceps",
                    weakSide = "Ischio-jambiers",
                    ratio = ratio,
                    recommendation = "Ajouter des leg curls ou soulevé de terre jambes tendues"
                ))
            }
        }
        
        return imbalances
    }
    
    /**
     * Starts at 50, adds 10 per strength and subtracts 8 per weakness and 15 per risk, then
     * clamps: 2 strengths, 3 weaknesses and 1 risk give 50 + 20 - 24 - 15 = 31.
     */
    private fun calculateRoutineScore(strengths: Int, weaknesses: Int, risks: Int): Int {
        val base = 50
        val strengthBonus = strengths * 10
        val weaknessPenalty = weaknesses * 8
        val riskPenalty = risks * 15
        
        return (base + strengthBonus - weaknessPenalty - riskPenalty).coerceIn(0, 100)
    }
    
    /**
     * Strength weighs twice as much as flexibility and coverage adds 2 per muscle up to 30:
     * averages 5.0 and 6.0 with 10 muscles give 50 + 30 + 20 = 100. Converting NaN with toInt
     * gives 0.
     */
    private fun calculateMuscleScore(avgStrength: Double, avgFlexibility: Double, muscleCount: Int): Int {
        val strengthScore = (avgStrength * 10).toInt()
        val flexScore = (avgFlexibility * 5).toInt()
        val coverageBonus = minOf(muscleCount * 2, 30)
        
        return (strengthScore + flexScore + coverageBonus).coerceIn(0, 100)
    }
    
    /**
     * Branch order sets priority: injuries, then fatigue, then score, so the excellent text above
     * 80 appears only when no muscle is injured or fatigued; the injury text omits the score.
     */
    private fun buildDiagnosticMessage(injured: List<UserMuscle>, fatigued: List<UserMuscle>, score: Int): String {
        return when {
            injured.isNotEmpty() -> {
                "⚠️ Attention: ${injured.size} muscle(s) blessé(s) détecté(s). " +
                "Repos obligatoire pour: ${injured.joinToString(", ") { it.name }}. " +
                "Je vais adapter tes routines."
            }
            fatigued.isNotEmpty() -> {
                "😴 ${fatigued.size} muscle(s) fatigué(s). " +
                "Récupération active recommandée. Score santé: $score/100"
            }
            score > 80 -> {
                "✅ Excellente condition musculaire ! Score: $score/100. Continue comme ça !"
            }
            else -> {
                "État musculaire correct. Score: $score/100. " +
                "Quelques ajustements amélioreront ta condition."
            }
        }
    }
    
    /**
     * The imbalance text ends with a space so it joins the verdict below; with no imbalances the
     * verdict follows the score text directly.
     */
    private fun buildRoutineAnalysisMessage(count: Int, score: Int, imbalances: List<MuscleImbalance>): String {
        val imbalanceMsg = if (imbalances.isNotEmpty()) {
            "⚠️ Déséquilibres détectés: ${imbalances.joinToString(", ") { "${it.strongSide}/${it.weakSide}" }}. "
        } else ""
        
        return "$count routines analysées. Score: $score/100. $imbalanceMsg" +
               when {
                   // Bands are checked from the lowest up, so each score picks the first band it
                   // is under: a score of 31 reads "Quelques améliorations recommandées", and 80
                   // or more reads "Excellent programme !".
                   score < 30 -> "Programme nécessite révision urgente."
                   score < 60 -> "Quelques améliorations recommandées."
                   score < 80 -> "Bon programme, optimisations possibles."
                   else -> "Excellent programme !"
               }
    }
}
