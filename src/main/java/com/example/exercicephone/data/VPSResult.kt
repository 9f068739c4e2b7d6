/*
 * Outcome of an operation: a success message, a success message with a file, or an error message.
 */
package com.example.exercicephone.data

import java.io.File

sealed class VPSResult {
    data class Success(val message: String) : VPSResult()
    data class SuccessWithFile(val message: String, val file: File) : VPSResult()
    data class Error(val message: String) : VPSResult()
}
