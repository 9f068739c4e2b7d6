package com.example.exercicephone.launcher.data

/**
 * Actions par défaut des gestes; un geste absent n'a pas d'action par défaut.
 */
object DefaultGestures {
    val defaults: Map<GestureType, GestureAction> = mapOf(
        GestureType.SWIPE_UP to GestureAction.OPEN_APPLICATIONS,
        GestureType.SWIPE_DOWN to GestureAction.OPEN_SEARCH,
        GestureType.LONG_PRESS to GestureAction.OPEN_SETTINGS
    )
}
