/*
 * Reports a Health Connect read as records with a string-to-count map, as empty, or as an error
 * message.
 */
package com.example.exercicephone.data

import androidx.health.connect.client.records.Record

sealed class RecordTypeResult {
    data class Success(val records: List<Record>, val sources: Map<String, Int>) : RecordTypeResult()
    object Empty : RecordTypeResult()
    data class Error(val message: String) : RecordTypeResult()
}
