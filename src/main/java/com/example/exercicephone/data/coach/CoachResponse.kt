package com.example.exercicephone.data.coach

/**
 * Réponse du coach après traitement d'un message.
 */
data class CoachResponse(
    val textResponse: String,
    val agentResults: List<AgentResult> = emptyList(),
    val nextMode: CoachMode = CoachMode.CONVERSATION,
    val followUpQuestions: List<String> = emptyList(),
    val suggestedActions: List<String> = emptyList()
)
