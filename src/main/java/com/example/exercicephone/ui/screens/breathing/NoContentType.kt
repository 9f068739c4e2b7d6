package com.example.exercicephone.ui.screens.breathing

/**
 * Default content type of the exercise list items: every item reports `null`.
 */
internal object NoContentType : (BreathingExercise) -> Any? {
    /**
     * Returning null places every item in one shared content-type group.
     */
    override fun invoke(item: BreathingExercise): Any? = null
}
