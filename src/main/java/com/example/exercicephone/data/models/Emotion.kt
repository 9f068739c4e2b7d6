/*
 * Lists the emotions a user can pick, each with a French label and a category string that groups
 * it as positive, neutral or negative.
 */
package com.example.exercicephone.data.models

enum class Emotion(val label: String, val category: String) {
    HEUREUX("Heureux", "positive"),
    EXCITE("Excité", "positive"),
    RECONNAISSANT("Reconnaissant", "positive"),
    DETENDU("Détendu", "positive"),
    SATISFAIT("Satisfait", "positive"),
    /**
     * The neutral category is spelled "neutre", unlike "positive" and "negative", so any code that
     * matches categories must use these exact strings.
     */
    FATIGUE("Fatigué", "neutre"),
    ENNUYE("Ennuyé", "neutre"),
    ANXIEUX("Anxieux", "negative"),
    EN_COLERE("En colère", "negative"),
    STRESSE("Stressé", "negative"),
    TRISTE("Triste", "negative"),
    DESESPERE("Désespéré", "negative")
}
