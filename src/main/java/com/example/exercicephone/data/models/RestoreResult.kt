/*
 * Models a restore outcome: a count of restored items, an error with an optional exception, or
 * interim progress as current of total.
 */
package com.example.exercicephone.data.models

/**
 * Résultat d'une opération de restauration
 */
sealed class RestoreResult {
    data class Success(val itemsRestored: Int) : RestoreResult()
    data class Error(val message: String, val exception: Exception? = null) : RestoreResult()
    data class Progress(val current: Int, val total: Int, val message: String) : RestoreResult()
}
