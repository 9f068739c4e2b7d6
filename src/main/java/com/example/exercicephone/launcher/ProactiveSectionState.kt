package com.example.exercicephone.launcher

/**
 * Section proactive de l'accueil : citation du jour, message contextuel et suggestions rapides.
 */
data class ProactiveSectionState(
    val quote: String = "",
    val contextMessage: String = "",
    val suggestions: List<String> = emptyList()
)
