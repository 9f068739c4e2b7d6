/*
 * Turns a free-text coaching request into a CoachResponse by choosing and running the diagnostic,
 * creation or modification agents. Each request goes through the same steps: keyword matching
 * picks a MessageIntent, the intent and the CoachContext pick a CoachMode, the mode decides which
 * agents run, and their AgentResults are combined into text, follow-up questions and suggested
 * actions. The three agents are created once per manager and share the same HealthViewModel, so
 * state that changes in one agent can be seen by the others. The only entry point is
 * processCoachRequest; every other method is a private step it calls.
 */
package com.example.exercicephone.data.coach

import android.content.Context
import android.util.Log
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Gestionnaire des agents Coach
 * Orchestre les différents agents selon le contexte
 */
class CoachAgentManager(
    private val viewModel: HealthViewModel,
    private val context: Context
) {
    /**
     * The agents are built once when the manager is created and reused for every request. Only the
     * creation agent also receives the Android Context.
     */
    private val diagnosticAgent = DiagnosticAgent(viewModel)
    private val creationAgent = CreationAgent(viewModel, context)
    private val modificationAgent = ModificationAgent(viewModel)
    
    companion object {
        private const val TAG = "CoachAgentManager"
    }
    
    /**
     * Point d'entrée principal pour traiter une requête utilisateur
     */
    suspend fun processCoachRequest(
        request: String,
        coachContext: CoachContext
    ): CoachResponse = withContext(Dispatchers.IO) {
        // The whole body runs on Dispatchers.IO, so agent calls run off the main thread. Note that
        // this log line writes the user's full request text.
        Log.d(TAG, "Processing coach request: $request")
        
        // 1. Détecter l'intention
        val userIntent = detectIntent(request, coachContext)
        Log.d(TAG, "Detected intent: $userIntent")
        
        // 2. Déterminer le mode de travail
        val coachMode = determineMode(userIntent, coachContext)
        Log.d(TAG, "Coach mode: $coachMode")
        
        // 3. Orchestrer les agents
        val agentResults = mutableListOf<AgentResult>()
        
        // Each branch appends zero, one or two AgentResults. Their order in agentResults is the
        // order of paragraphs in the final text.
        when (coachMode) {
            CoachMode.DIAGNOSTIC -> {
                // Lancer le diagnostic
                val diagnosticResult = diagnosticAgent.performDiagnostic(request, coachContext)
                agentResults.add(diagnosticResult)
                
                // The elvis operator binds tighter than "<", so a missing analysis counts as score
                // 0 and always triggers creation. For example, score 42 adds a creation result,
                // while score 50 stops after the diagnostic.
                if (diagnosticResult.analysis?.score ?: 0 < 50) {
                    // Score faible, recommander une création
                    val creationResult = creationAgent.createFromDiagnostic(diagnosticResult, coachContext)
                    agentResults.add(creationResult)
                }
            }
            
            CoachMode.CREATION -> {
                // Création directe demandée
                val creationResult = when (userIntent) {
                    MessageIntent.CREATE_EXERCISE -> 
                        creationAgent.createExerciseFromRequest(request, coachContext)
                    MessageIntent.CREATE_MUSCLE -> 
                        creationAgent.createMuscleFromRequest(request, coachContext)
                    MessageIntent.CREATE_ROUTINE -> 
                        creationAgent.createRoutineFromRequest(request, coachContext)
                    else -> 
                        creationAgent.createSmartRecommendation(request, coachContext)
                }
                agentResults.add(creationResult)
            }
            
            CoachMode.MODIFICATION -> {
                // Modification de routine
                val modificationResult = modificationAgent.processModification(request, coachContext)
                agentResults.add(modificationResult)
            }
            
            CoachMode.ANALYSIS -> {
                // Analyse des routines existantes
                val analysisResult = diagnosticAgent.analyzeRoutines(coachContext)
                agentResults.add(analysisResult)
                
                // Proposer des améliorations
                val recommendations = generateRecommendations(analysisResult)
                // Recommendations are wrapped in their own successful AgentResult, so they add a
                // second paragraph to the text and feed generateSuggestedActions. If nothing is
                // recommended, the analysis result stands alone.
                if (recommendations.isNotEmpty()) {
                    agentResults.add(
                        AgentResult(
                            success = true,
                            message = "Recommandations générées",
                            recommendations = recommendations
                        )
                    )
                }
            }
            
            // No result is added here. When agentResults stays empty, buildCoachResponse falls
            // back to its default greeting.
            CoachMode.CONVERSATION -> {
                // Conversation simple, pas d'action spécifique
                Log.d(TAG, "Conversation mode - no specific action")
            }
            
            else -> {}
        }
        
        // 4. Construire la réponse
        return@withContext buildCoachResponse(
            request,
            userIntent,
            coachMode,
            agentResults,
            coachContext
        )
    }
    
    /**
     * Détecte l'intention de l'utilisateur
     */
    private fun detectIntent(message: String, context: CoachContext): MessageIntent {
        // Matching is done on the lowercased text with substring or stem patterns, so inflected
        // forms such as "modifier" or "changement" also match.
        val lower = message.lowercase()
        
        // The order of the branches decides ties. Pain is tested first, so "j'ai mal, crée une
        // routine" gives REPORT_PAIN, and "supprime et analyse" gives MODIFY_ROUTINE before
        // ANALYZE_ROUTINES.
        return when {
            // Douleur/blessure
            Regex("\\bmal\\b|douleur|douloureux|blessé|blessure").containsMatchIn(lower) -> 
                MessageIntent.REPORT_PAIN
            
            // Création
            Regex("crée|créer|ajoute|ajouter").containsMatchIn(lower) -> {
                when {
                    // Routine words are tested before "muscle", so "crée une routine pour les
                    // muscles" gives CREATE_ROUTINE. A create verb with no recognised object
                    // defaults to CREATE_EXERCISE.
                    Regex("routine|programme|séance").containsMatchIn(lower) -> 
                        MessageIntent.CREATE_ROUTINE
                    lower.contains("muscle") -> 
                        MessageIntent.CREATE_MUSCLE
                    Regex("exercice|mouvement").containsMatchIn(lower) -> 
                        MessageIntent.CREATE_EXERCISE
                    else -> MessageIntent.CREATE_EXERCISE
                }
            }
            
            // Modification
            Regex("modifi|chang|remplac|enlev|retir|supprim").containsMatchIn(lower) -> 
                MessageIntent.MODIFY_ROUTINE
            
            // Analyse
            Regex("analys|éval|diagnostic|vérifi|regard").containsMatchIn(lower) -> 
                MessageIntent.ANALYZE_ROUTINES
            
            // Conseil
            Regex("conseil|aide|comment|quoi|recommand").containsMatchIn(lower) -> 
                MessageIntent.ASK_ADVICE
            
            else -> MessageIntent.GENERAL
        }
    }
    
    /**
     * Détermine le mode de travail selon l'intention et le contexte
     */
    private fun determineMode(intent: MessageIntent, context: CoachContext): CoachMode {
        // The when has no else branch, so each MessageIntent value must map to a mode here.
        return when (intent) {
            MessageIntent.REPORT_PAIN -> {
                // The "== true" check treats a null diagnosticData the same as an incomplete one,
                // so the first pain report always starts in DIAGNOSTIC mode.
                if (context.diagnosticData?.isComplete == true) {
                    CoachMode.CREATION
                } else {
                    CoachMode.DIAGNOSTIC
                }
            }
            
            MessageIntent.CREATE_EXERCISE,
            MessageIntent.CREATE_MUSCLE -> CoachMode.CREATION
            
            MessageIntent.CREATE_ROUTINE -> CoachMode.CREATION
            
            MessageIntent.MODIFY_ROUTINE -> CoachMode.MODIFICATION
            
            MessageIntent.ANALYZE_ROUTINES -> CoachMode.ANALYSIS
            
            MessageIntent.ASK_ADVICE -> {
                // When the user asks for advice with no routines, the manager creates one; once
                // routines exist, it analyses them instead.
                if (context.existingRoutines.isEmpty()) {
                    CoachMode.CREATION
                } else {
                    CoachMode.ANALYSIS
                }
            }
            
            MessageIntent.GENERAL -> CoachMode.CONVERSATION
        }
    }
    
    /**
     * Génère des recommandations basées sur l'analyse
     */
    private fun generateRecommendations(analysisResult: AgentResult): List<Recommendation> {
        // A null analysis yields an empty list. Otherwise the score band adds at most one
        // recommendation, and each matching weakness or risk adds one more.
        val recommendations = mutableListOf<Recommendation>()
        
        analysisResult.analysis?.let { analysis ->
            // Si score faible
            if (analysis.score < 30) {
                recommendations.add(
                    Recommendation(
                        title = "Programme de remise en forme urgent",
                        description = "Votre condition nécessite une attention immédiate. Commençons par des exercices de base.",
                        priority = Priority.CRITICAL,
                        actionType = ActionType.CREATE_ROUTINE
                    )
                )
            } else if (analysis.score < 60) {
                recommendations.add(
                    Recommendation(
                        title = "Amélioration nécessaire",
                        description = "Quelques ajustements à vos routines amélioreront significativement vos résultats.",
                        priority = Priority.HIGH,
                        actionType = ActionType.MODIFY_ROUTINE
                    )
                )
            } else if (analysis.score < 80) {
                recommendations.add(
                    Recommendation(
                        title = "Optimisation possible",
                        description = "Vos routines sont bonnes mais peuvent être optimisées.",
                        priority = Priority.MEDIUM,
                        actionType = ActionType.GENERAL_ADVICE
                    )
                )
            }
            
            // Recommandations basées sur les faiblesses
            analysis.weaknesses.forEach { weakness ->
                when {
                    // "déséquilibre" is tested first, so a weakness containing both keywords
                    // yields only the imbalance recommendation. Weaknesses matching neither
                    // keyword are ignored.
                    weakness.contains("déséquilibre", ignoreCase = true) ->
                        recommendations.add(
                            Recommendation(
                                title = "Corriger le déséquilibre musculaire",
                                description = weakness,
                                priority = Priority.HIGH,
                                actionType = ActionType.ADD_EXERCISE
                            )
                        )
                    weakness.contains("négligé", ignoreCase = true) ->
                        recommendations.add(
                            Recommendation(
                                title = "Muscle négligé détecté",
                                description = weakness,
                                priority = Priority.MEDIUM,
                                actionType = ActionType.CREATE_ROUTINE
                            )
                        )
                }
            }
            
            // Recommandations basées sur les risques
            analysis.risks.forEach { risk ->
                if (risk.contains("blessure", ignoreCase = true)) {
                    // Only risks mentioning "blessure" become recommendations, and the risk text
                    // itself is used as the description.
                    recommendations.add(
                        Recommendation(
                            title = "Risque de blessure",
                            description = risk,
                            priority = Priority.CRITICAL,
                            actionType = ActionType.REST_MUSCLE
                        )
                    )
                }
            }
        }
        
        return recommendations
    }
    
    /**
     * Construit la réponse finale du coach
     */
    private fun buildCoachResponse(
        userMessage: String,
        intent: MessageIntent,
        mode: CoachMode,
        agentResults: List<AgentResult>,
        context: CoachContext
    ): CoachResponse {
        // Construire le message principal
        val mainMessage = agentResults
            .mapNotNull { it.message }
            .filter { it.isNotBlank() }
            .joinToString("\n\n")
            .ifEmpty { "Je suis là pour t'aider. Que souhaites-tu faire ?" }
        
        // Déterminer le prochain mode
        val nextMode = when {
            // The mode stays DIAGNOSTIC only when a diagnostic run left at least one result
            // without an analysis. Every other case returns CONVERSATION.
            mode == CoachMode.DIAGNOSTIC && agentResults.any { it.analysis == null } -> 
                CoachMode.DIAGNOSTIC
            mode == CoachMode.CREATION && agentResults.any { it.success } ->
                CoachMode.CONVERSATION
            else -> CoachMode.CONVERSATION
        }
        
        // Générer des questions de suivi
        val followUpQuestions = generateFollowUpQuestions(intent, mode, agentResults, context)
        
        // Générer des actions suggérées
        val suggestedActions = generateSuggestedActions(agentResults)
        
        // textResponse is built from the non-null, non-blank agent messages joined by blank lines,
        // or the default greeting when there are none.
        return CoachResponse(
            textResponse = mainMessage,
            agentResults = agentResults,
            nextMode = nextMode,
            followUpQuestions = followUpQuestions,
            suggestedActions = suggestedActions
        )
    }
    
    /**
     * Génère des questions de suivi pertinentes
     */
    private fun generateFollowUpQuestions(
        intent: MessageIntent,
        mode: CoachMode,
        results: List<AgentResult>,
        context: CoachContext
    ): List<String> {
        val questions = mutableListOf<String>()
        
        when (mode) {
            CoachMode.DIAGNOSTIC -> {
                // The location and intensity questions are asked only for a pain report. The level
                // question is asked whenever the level is unknown. A null diagnosticData therefore
                // produces all three questions.
                if (context.diagnosticData?.painLocation == null && intent == MessageIntent.REPORT_PAIN) {
                    questions.add("Où exactement ressens-tu la douleur ?")
                }
                if (context.diagnosticData?.painIntensity == null && intent == MessageIntent.REPORT_PAIN) {
                    questions.add("Sur une échelle de 1 à 10, quelle est l'intensité ?")
                }
                if (context.diagnosticData?.userLevel == null) {
                    questions.add("Quel est ton niveau ? (débutant/intermédiaire/avancé)")
                }
            }
            
            CoachMode.CREATION -> {
                // Follow-up questions are offered only when at least one result actually created a
                // routine. Creating only exercises or muscles asks nothing.
                if (results.any { it.createdItems?.routines?.isNotEmpty() == true }) {
                    questions.add("Veux-tu que je t'explique comment exécuter cette routine ?")
                    questions.add("Souhaites-tu programmer des rappels pour cette routine ?")
                }
            }
            
            CoachMode.ANALYSIS -> {
                if (results.any { it.analysis?.weaknesses?.isNotEmpty() == true }) {
                    questions.add("Veux-tu que je crée une routine pour corriger ces points faibles ?")
                }
            }
            
            else -> {
                // This branch covers CONVERSATION, MODIFICATION and any other mode. It offers to
                // create a routine only when the user has none.
                if (context.existingRoutines.isEmpty()) {
                    questions.add("Tu n'as pas encore de routine. Veux-tu que j'en crée une ?")
                }
            }
        }
        
        return questions
    }
    
    /**
     * Génère des actions suggérées
     */
    private fun generateSuggestedActions(results: List<AgentResult>): List<String> {
        val actions = mutableListOf<String>()
        
        // Results are scanned in order, so labels appear in the order their results and
        // recommendations were produced.
        results.forEach { result ->
            // Actions basées sur les créations
            result.createdItems?.let { items ->
                if (items.exercises.isNotEmpty()) {
                    actions.add("Voir les exercices créés")
                }
                if (items.muscles.isNotEmpty()) {
                    actions.add("Voir l'état des muscles")
                }
                if (items.routines.isNotEmpty()) {
                    actions.add("Démarrer la nouvelle routine")
                }
            }
            
            // Actions basées sur les recommandations
            result.recommendations.forEach { rec ->
                when (rec.actionType) {
                    // GENERAL_ADVICE, and any other unlisted action type, adds no label.
                    ActionType.CREATE_ROUTINE -> actions.add("Créer une nouvelle routine")
                    ActionType.MODIFY_ROUTINE -> actions.add("Modifier la routine")
                    ActionType.ADD_EXERCISE -> actions.add("Ajouter un exercice")
                    ActionType.REST_MUSCLE -> actions.add("Voir les exercices de récupération")
                    ActionType.SEE_SPECIALIST -> actions.add("Conseils de spécialiste")
                    else -> {}
                }
            }
        }
        
        // distinct keeps the first occurrence of each label. For example, two CREATE_ROUTINE
        // recommendations, such as a low score plus a neglected muscle, produce one "Créer une
        // nouvelle routine".
        return actions.distinct()
    }
}
