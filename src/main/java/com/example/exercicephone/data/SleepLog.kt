/*
 * Holds one date string together with a number of minutes.
 */
package com.example.exercicephone.data

data class SleepLog(val date: String, val minutes: Int)
