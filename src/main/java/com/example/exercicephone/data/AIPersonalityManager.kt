/*
 * Stores one AIPersonality in private SharedPreferences, reads it back with the same defaults
 * AIPersonality declares, and offers six named presets. generatePromptModifiers turns a
 * personality into newline-separated French instructions. The response-length instruction comes
 * first, followed by tone lines for empathy, analytical depth, motivation and formality. Response
 * length caps the analytical depth that is used, and very low empathy caps motivation before the
 * thresholds are checked.
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.SharedPreferences

class AIPersonalityManager(context: Context) {

    /**
     * All values live in the "ai_personality" file, readable only by this app.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "ai_personality",
        Context.MODE_PRIVATE
    )

    /**
     * The stored key for analyticalDepth is "analytical", not the field name. Renaming any key
     * leaves old saved values unread, so those fields fall back to their defaults.
     */
    companion object {
        private const val KEY_EMPATHY = "empathy"
        private const val KEY_ANALYTICAL = "analytical"
        private const val KEY_MOTIVATION = "motivation"
        private const val KEY_FORMALITY = "formality"
        private const val KEY_RESPONSE_LENGTH = "response_length"
    }

    /**
     * Sauvegarde les préférences de personnalité de l'IA
     */
    fun savePersonality(personality: AIPersonality) {
        // All five values go through one editor. The inner apply() is the Editor's, which updates
        // memory at once and writes to disk in the background without reporting success.
        prefs.edit().apply {
            putFloat(KEY_EMPATHY, personality.empathy)
            putFloat(KEY_ANALYTICAL, personality.analyticalDepth)
            putFloat(KEY_MOTIVATION, personality.motivation)
            putFloat(KEY_FORMALITY, personality.formality)
            putString(KEY_RESPONSE_LENGTH, personality.responseLength.name)
            apply()
        }
    }

    /**
     * Récupère les préférences de personnalité actuelles
     */
    fun getPersonality(): AIPersonality {
        // Each missing key falls back on its own, with defaults matching AIPersonality's
        // constructor.
        return AIPersonality(
            empathy = prefs.getFloat(KEY_EMPATHY, 0.7f),
            analyticalDepth = prefs.getFloat(KEY_ANALYTICAL, 0.8f),
            motivation = prefs.getFloat(KEY_MOTIVATION, 0.6f),
            formality = prefs.getFloat(KEY_FORMALITY, 0.3f),
            responseLength = try {
                // valueOf throws for a stored name that matches no enum constant, and the catch
                // turns that into MEDIUM. The elvis operator only satisfies the nullable return
                // type of getString.
                ResponseLength.valueOf(
                    prefs.getString(KEY_RESPONSE_LENGTH, ResponseLength.MEDIUM.name)
                        ?: ResponseLength.MEDIUM.name
                )
            } catch (e: Exception) {
                ResponseLength.MEDIUM
            }
        )
    }

    /**
     * Réinitialise aux valeurs par défaut
     */
    fun resetToDefault() {
        // Writes the default values explicitly rather than clearing the file, so all keys exist
        // afterwards.
        savePersonality(AIPersonality())
    }

    /**
     * Préréglages de personnalité
     */
    fun getPresets(): Map<String, AIPersonality> {
        // A new map is built on each call. The emoji-prefixed labels double as lookup keys.
        return mapOf(
            "🤖 Analytique" to AIPersonality(
                empathy = 0.3f,
                analyticalDepth = 1.0f,
                motivation = 0.3f,
                formality = 0.7f,
                responseLength = ResponseLength.DETAILED
            ),
            "💪 Motivant" to AIPersonality(
                empathy = 0.6f,
                analyticalDepth = 0.4f,
                motivation = 1.0f,
                formality = 0.2f,
                responseLength = ResponseLength.MEDIUM
            ),
            "🤗 Empathique" to AIPersonality(
                empathy = 1.0f,
                analyticalDepth = 0.5f,
                motivation = 0.7f,
                formality = 0.1f,
                responseLength = ResponseLength.MEDIUM
            ),
            "⚡ Direct" to AIPersonality(
                empathy = 0.2f,
                analyticalDepth = 0.6f,
                motivation = 0.4f,
                formality = 0.5f,
                responseLength = ResponseLength.CONCISE
            ),
            "📚 Professeur" to AIPersonality(
                empathy = 0.5f,
                analyticalDepth = 0.9f,
                motivation = 0.5f,
                formality = 0.8f,
                responseLength = ResponseLength.COMPREHENSIVE
            ),
            "🏋️ Coach" to AIPersonality(
                empathy = 0.1f,
                analyticalDepth = 0.2f,
                motivation = 1.0f,
                formality = 0.0f,
                responseLength = ResponseLength.CONCISE
            )
        )
    }

    /**
     * Obtient la personnalité de coach (peu d'empathie, factuelle, motivante)
     */
    fun getCoachPersonality(): AIPersonality {
        // Relies on the exact label "🏋️ Coach" below; if that key changes, !! throws.
        return getPresets()["🏋️ Coach"]!!
    }

    /**
     * Génère des modificateurs de prompt basés sur la personnalité,
     * avec respect strict de la longueur de réponse
     */
    fun generatePromptModifiers(personality: AIPersonality): String {
        // Modifiers come out in the order they are added, apart from the length line inserted at
        // index 0.
        val modifiers = mutableListOf<String>()

        // RESPONSE LENGTH - DOIT ÊTRE APPLIQUÉ EN PREMIER ET PRIORITAIREMENT
        // Cela limite aussi la profondeur d'analyse
        val effectiveAnalyticalDepth = when (personality.responseLength) {
            // For example, CONCISE with depth 1.0 gives 0.4, which yields "Analyse simple et
            // pratique". MEDIUM with 0.9 gives 0.7, which yields "Analyse équilibrée".
            ResponseLength.CONCISE -> minOf(personality.analyticalDepth, 0.4f)
            ResponseLength.MEDIUM -> minOf(personality.analyticalDepth, 0.7f)
            ResponseLength.DETAILED -> personality.analyticalDepth
            ResponseLength.COMPREHENSIVE -> personality.analyticalDepth
        }

        // Si empathie très basse, réduire les motivations avant les analyses
        val effectiveMotivation = if (personality.empathy < 0.2f) {
            // For example, the Coach preset has empathy 0.1 and motivation 1.0, so motivation
            // drops to 0.5. Because 0.5 is not above 0.5, it falls to "Reste encourageant mais
            // mesuré".
            minOf(personality.motivation, 0.5f)  // Motivation réduite si pas d'empathie
        } else {
            personality.motivation
        }

        // EMPATHY
        when {
            // The thresholds are strict: empathy 1.0 hits the first branch, the default 0.7 the
            // second, and Professeur's 0.5 the third.
            personality.empathy > 0.8 -> modifiers.add("Sois empathique et compréhensif")
            personality.empathy > 0.5 -> modifiers.add("Équilibre empathie et analyse")
            personality.empathy > 0.3 -> modifiers.add("Reste objectif avec une touche d'empathie")
            else -> modifiers.add("Sois direct et factuel")
        }

        // ANALYTICAL DEPTH - Valeur réduite selon la longueur
        when {
            // Only DETAILED or COMPREHENSIVE can reach this branch, because the CONCISE and MEDIUM
            // caps keep depth at or below 0.7.
            effectiveAnalyticalDepth > 0.8 && personality.responseLength != ResponseLength.CONCISE ->
                modifiers.add("Analyse approfondie avec données et patterns")
            effectiveAnalyticalDepth > 0.5 -> modifiers.add("Analyse équilibrée avec points clés")
            effectiveAnalyticalDepth > 0.3 -> modifiers.add("Analyse simple et pratique")
            else -> modifiers.add("Focus sur l'essentiel sans trop d'analyse")
        }

        // MOTIVATION - Valeur réduite si empathie très basse
        when {
            // The top branch also needs empathy above 0.3. For example, Motivant, with empathy 0.6
            // and motivation 1.0, gets "Sois très motivant et encourageant".
            effectiveMotivation > 0.8 && personality.empathy > 0.3 ->
                modifiers.add("Sois très motivant et encourageant")
            effectiveMotivation > 0.5 -> modifiers.add("Encourage de manière positive")
            effectiveMotivation > 0.3 -> modifiers.add("Reste encourageant mais mesuré")
            else -> modifiers.add("Reste neutre et factuel")
        }

        // FORMALITY
        when {
            // Professeur's 0.8 gives a professional tone, while Analytique's 0.7 is not above 0.7
            // and gets "Ton équilibré".
            personality.formality > 0.7 -> modifiers.add("Ton professionnel")
            personality.formality > 0.4 -> modifiers.add("Ton équilibré")
            else -> modifiers.add("Ton amical et décontracté")
        }

        // RESPONSE LENGTH - Instruction STRICTE et explicite AVEC CONCISION PRIORITAIRE
        val lengthInstruction = when (personality.responseLength) {
            ResponseLength.CONCISE -> "⚠️ PRIORITÉ ABSOLUE: Réponse TRÈS CONCISE (2-3 phrases MAX)"
            ResponseLength.MEDIUM -> "Réponse équilibrée (1 paragraphe, 5-7 phrases)"
            ResponseLength.DETAILED -> "Réponse détaillée avec exemples (2-3 paragraphes)"
            ResponseLength.COMPREHENSIVE -> "Réponse exhaustive avec analyse complète"
        }

        // Insérer en première position pour l'emphase
        modifiers.add(0, lengthInstruction)

        // Every when has an else, so the result always has five lines. The defaults give the
        // MEDIUM line, then "Équilibre empathie et analyse", "Analyse équilibrée…" (depth capped
        // to 0.7), "Encourage de manière positive" and "Ton amical et décontracté".
        return modifiers.joinToString("\n")
    }
}
