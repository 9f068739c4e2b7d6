/*
 * Holds a fixed in-memory catalogue of exercises and answers simple queries over it: which
 * categories exist, the entries of one category, a category's subcategories, and the catalogue
 * merged with caller-supplied custom exercises. Each query scans allExercises afresh and returns a
 * new list, so the object keeps no state beyond the catalogue itself. Results follow the
 * catalogue's declaration order, because map, filter and distinct all preserve it.
 */
package com.example.exercicephone.data

object ExerciseData {
    /**
     * Declaration order here fixes the order of categories and subcategories returned below.
     * Cardio and breathing entries leave subCategory at its empty default, and only breathing
     * entries set pattern. Category strings are compared exactly, accent included in "étirement",
     * so callers must use the same spelling.
     */
    val allExercises = listOf(
        // Exercices de force - Haut du corps
        Exercise("Pompes", 30, "💪", "force", "Haut du corps"),
        Exercise("Pompes diamant", 30, "💎", "force", "Haut du corps"),
        Exercise("Pompes larges", 30, "🤲", "force", "Haut du corps"),
        Exercise("Dips", 30, "🪑", "force", "Haut du corps"),
        Exercise("Pike push-ups", 30, "⛰️", "force", "Haut du corps"),

        // Exercices de force - Bas du corps
        Exercise("Squats", 45, "🦵", "force", "Bas du corps"),
        Exercise("Fentes", 45, "🚶", "force", "Bas du corps"),
        Exercise("Pistol squats", 30, "🔫", "force", "Bas du corps"),
        Exercise("Sauts groupés", 30, "🦘", "force", "Bas du corps"),
        Exercise("Montées de genoux", 30, "🏃", "force", "Bas du corps"),
        Exercise("Fente statique - jambe droite", 45, "🦵", "force", "Bas du corps"),
        Exercise("Fente statique - jambe gauche", 45, "🦵", "force", "Bas du corps"),
        Exercise("Pont fessier avec mini-pulsations", 45, "🍑", "force", "Bas du corps"),
        Exercise("Abduction jambe droite tendue", 30, "➡️", "force", "Bas du corps"),
        Exercise("Abduction jambe gauche tendue", 30, "⬅️", "force", "Bas du corps"),
        Exercise("Levé de mollets", 30, "🦶", "force", "Bas du corps"),

        // Exercices de force - Core
        Exercise("Planche face", 60, "📏", "force", "Core"),
        Exercise("Planche dos", 45, "📏", "force", "Core"),
        Exercise("Planche côté droit", 45, "📏", "force", "Core"),
        Exercise("Planche côté gauche", 45, "📏", "force", "Core"),
        Exercise("Crunchs", 30, "🎯", "force", "Core"),
        Exercise("Mountain climbers", 30, "⛰️", "force", "Core"),
        Exercise("Russian twists", 30, "🌀", "force", "Core"),
        Exercise("Gainage latéral", 45, "📐", "force", "Core"),

        // Cardio
        Exercise("Jumping Jacks", 30, "⭐", "cardio"),
        Exercise("Burpees", 30, "🤸", "cardio"),
        Exercise("High knees", 30, "🏃‍♀️", "cardio"),
        Exercise("Corde à sauter", 45, "🪢", "cardio"),
        Exercise("Shadow boxing", 30, "🥊", "cardio"),

        // Étirements - Haut du corps
        Exercise("Étirement cou", 30, "🦒", "étirement", "Haut"),
        Exercise("Étirement épaules", 45, "🤷", "étirement", "Haut"),
        Exercise("Étirement dos", 45, "🐈", "étirement", "Haut"),
        Exercise("Étirement du cou vers le bas", 30, "🙇", "étirement", "Haut"),
        Exercise("Étirement latéral debout - côté droit", 30, "↔️", "étirement", "Haut"),
        Exercise("Étirement latéral debout - côté gauche", 30, "↔️", "étirement", "Haut"),
        Exercise("Ouverture de poitrine", 45, "🙏", "étirement", "Haut"),

        // Étirements - Bas du corps
        Exercise("Étirement jambes", 45, "🦵", "étirement", "Bas"),
        Exercise("Étirement hanches", 45, "🦴", "étirement", "Bas"),
        Exercise("Étirement mollets", 30, "🦶", "étirement", "Bas"),
        Exercise("Genoux contre poitrine", 45, "🤲", "étirement", "Bas"),
        Exercise("Étirement chiffre 4 - côté droit", 45, "4️⃣", "étirement", "Bas"),
        Exercise("Étirement chiffre 4 - côté gauche", 45, "4️⃣", "étirement", "Bas"),

        // Étirements - Contre mur
        Exercise("Jambes écartées contre le mur", 90, "🧘‍♂️", "étirement", "Contre mur"),
        Exercise("Chiffre 4 contre le mur - côté droit", 60, "4️⃣", "étirement", "Contre mur"),
        Exercise("Chiffre 4 contre le mur - côté gauche", 60, "4️⃣", "étirement", "Contre mur"),
        Exercise("Étirement bandelette ilio-tibiale - droite", 45, "🦵", "étirement", "Contre mur"),
        Exercise("Étirement bandelette ilio-tibiale - gauche", 45, "🦵", "étirement", "Contre mur"),
        Exercise("Jambes tendues contre le mur", 90, "🦵", "étirement", "Contre mur"),

        // Exercices faciaux - Visage
        Exercise("Ouverture large de la bouche", 30, "😮", "facial", "Visage"),
        Exercise("Air en bouche, rotation en résistance", 30, "💨", "facial", "Visage"),
        Exercise("Langue tirée, bouche ouverte", 30, "👅", "facial", "Visage"),
        Exercise("Mouvement de la langue droite/gauche", 30, "👅", "facial", "Visage"),

        // Exercices faciaux - Cou
        Exercise("Rotation du cou droite/gauche", 45, "↔️", "facial", "Cou"),
        Exercise("Inclinaison tête arrière/avant", 45, "↕️", "facial", "Cou"),

        // Exercices de respiration
        Exercise("Cohérence cardiaque", 300, "❤️", "respiration", pattern = "5-0-5-0"),
        Exercise("4-7-8", 120, "🎐", "respiration", pattern = "4-7-8-0"),
        Exercise("Box Breathing", 160, "⬜", "respiration", pattern = "4-4-4-4"),
        Exercise("Wim Hof", 180, "❄️", "respiration", pattern = "2-2-2-0"),
        Exercise("Relaxation", 180, "🌬️", "respiration", pattern = "4-0-6-0"),
        Exercise("Énergie", 240, "⚡", "respiration", pattern = "6-2-2-2"),
        Exercise("Sommeil", 240, "😴", "respiration", pattern = "4-0-8-2"),
        Exercise("Anti-stress", 180, "🧘", "respiration", pattern = "3-3-6-3")
    )

    /**
     * distinct keeps the first occurrence of each value, so this yields force, cardio, étirement,
     * facial, respiration, in that order.
     */
    fun getCategories(): List<String> {
        return allExercises.map { it.category }.distinct()
    }

    /**
     * Case-sensitive exact match; an unknown category gives an empty list rather than an error.
     * Example: "cardio" returns its five entries, from Jumping Jacks to Shadow boxing.
     */
    fun getByCategory(category: String): List<Exercise> {
        return allExercises.filter { it.category == category }
    }

    /**
     * Entries without a subcategory carry the empty default, which is filtered out, so cardio or
     * respiration yield an empty list. Example: "étirement" gives Haut, Bas, Contre mur, in
     * first-seen order.
     */
    fun getSubCategories(category: String): List<String> {
        return allExercises
            .filter { it.category == category }
            .map { it.subCategory }
            .filter { it.isNotEmpty() }
            .distinct()
    }

    /**
     * Built-in entries come first, then the custom ones, each in its own order. No deduplication
     * is done, so a custom exercise equal to a catalogue entry appears twice. An empty custom list
     * returns just the catalogue's contents.
     */
    fun getAllExercisesIncludingCustom(customExercises: List<Exercise>): List<Exercise> {
        return allExercises + customExercises
    }
}
