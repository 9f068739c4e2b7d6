/*
 * Wraps an operation outcome as either a value or an error message with an optional cause; the
 * helpers let callers test the outcome, read the message or fall back to a default without
 * casting.
 */
package com.example.exercicephone.data

/**
 * Résultat d'une opération Health Connect
 */
sealed class HealthConnectResult<out T> {
    data class Success<T>(val data: T) : HealthConnectResult<T>()
    data class Error<T>(val message: String, val exception: Throwable? = null) : HealthConnectResult<T>()
    
    fun isSuccess(): Boolean = this is Success
    fun getErrorMessage(): String? = if (this is Error) message else null
    fun getOrDefault(default: @UnsafeVariance T): T = if (this is Success) data else default
}
