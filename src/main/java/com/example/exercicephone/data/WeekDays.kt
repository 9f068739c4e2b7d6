/*
 * Maps day numbers to French full and short names, with Sunday as 1 through Saturday as 7. It also
 * provides weekday, weekend and all-day groupings. Any number outside 1–7 gives placeholder text.
 */
package com.example.exercicephone.data

/**
 * Jours de la semaine en français
 */
object WeekDays {
    const val MONDAY = 2
    const val TUESDAY = 3
    const val WEDNESDAY = 4
    const val THURSDAY = 5
    const val FRIDAY = 6
    const val SATURDAY = 7
    const val SUNDAY = 1
    
    /**
     * Monday to Friday, in calendar order.
     */
    val WEEKDAYS = listOf(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY)
    val WEEKEND = listOf(SATURDAY, SUNDAY)
    /**
     * Starts with Sunday to follow the 1–7 numbering, whereas WEEKDAYS starts with Monday.
     */
    val ALL_DAYS = listOf(SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY)
    
    fun getDayName(day: Int): String {
        return when (day) {
            SUNDAY -> "Dimanche"
            MONDAY -> "Lundi"
            TUESDAY -> "Mardi"
            WEDNESDAY -> "Mercredi"
            THURSDAY -> "Jeudi"
            FRIDAY -> "Vendredi"
            SATURDAY -> "Samedi"
            else -> "Jour inconnu"
        }
    }
    
    fun getDayShortName(day: Int): String {
        return when (day) {
            SUNDAY -> "Dim"
            MONDAY -> "Lun"
            TUESDAY -> "Mar"
            WEDNESDAY -> "Mer"
            THURSDAY -> "Jeu"
            FRIDAY -> "Ven"
            SATURDAY -> "Sam"
            else -> "?"
        }
    }
}
