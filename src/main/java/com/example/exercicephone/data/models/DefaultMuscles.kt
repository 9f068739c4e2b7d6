/*
 * Holds a fixed catalogue of 29 muscles, each tagged with one of nine body-region groups, for use
 * as default choices. The list is built once, when the object is initialized, and every caller
 * shares the same instances. allGroups is recomputed on each access from that list: it takes each
 * group once, in first-seen order, and then sorts them.
 */
package com.example.exercicephone.data.models

/**
 * Muscles par défaut
 */
object DefaultMuscles {
    /**
     * Entries are written group by group, but only the group string links them. A new group name
     * added here appears in allGroups automatically. Plain String sorting compares character
     * codes, so "Épaules" sorts after every group that starts with an unaccented letter, ending
     * the list as Autres, Bras, Core, Cuisses, Dos, Fessiers, Jambes, Poitrine, Épaules.
     */
    val muscles = listOf(
        // Épaules
        UserMuscle(name = "Deltoïde antérieur", group = "Épaules"),
        UserMuscle(name = "Deltoïde latéral", group = "Épaules"),
        UserMuscle(name = "Deltoïde postérieur", group = "Épaules"),
        
        // Poitrine
        UserMuscle(name = "Pectoraux supérieurs", group = "Poitrine"),
        UserMuscle(name = "Pectoraux moyens", group = "Poitrine"),
        UserMuscle(name = "Pectoraux inférieurs", group = "Poitrine"),
        
        // Dos
        UserMuscle(name = "Trapèzes", group = "Dos"),
        UserMuscle(name = "Dorsaux", group = "Dos"),
        UserMuscle(name = "Rhomboïdes", group = "Dos"),
        UserMuscle(name = "Érecteurs du rachis", group = "Dos"),
        
        // Bras
        UserMuscle(name = "Biceps", group = "Bras"),
        UserMuscle(name = "Triceps", group = "Bras"),
        UserMuscle(name = "Avant-bras", group = "Bras"),
        
        // Abdos / Core
        UserMuscle(name = "Abdominaux supérieurs", group = "Core"),
        UserMuscle(name = "Abdominaux inférieurs", group = "Core"),
        UserMuscle(name = "Obliques", group = "Core"),
        UserMuscle(name = "Transverse", group = "Core"),
        UserMuscle(name = "Lombaires", group = "Core"),
        
        // Cuisses
        UserMuscle(name = "Quadriceps", group = "Cuisses"),
        UserMuscle(name = "Ischio-jambiers", group = "Cuisses"),
        UserMuscle(name = "Adducteurs", group = "Cuisses"),
        UserMuscle(name = "Abducteurs", group = "Cuisses"),
        
        // Fessiers
        UserMuscle(name = "Grand fessier", group = "Fessiers"),
        UserMuscle(name = "Moyen fessier", group = "Fessiers"),
        UserMuscle(name = "Petit fessier", group = "Fessiers"),
        
        // Mollets / Jambes
        UserMuscle(name = "Mollets", group = "Jambes"),
        UserMuscle(name = "Tibial antérieur", group = "Jambes"),
        
        // Autres
        UserMuscle(name = "Cou", group = "Autres"),
        UserMuscle(name = "Poignets", group = "Autres")
    )
    
    /** Tous les groupes disponibles */
    val allGroups: List<String> get() = muscles.map { it.group }.distinct().sorted()
}
