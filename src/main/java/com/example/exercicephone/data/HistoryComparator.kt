/*
 * Sorts JSON history entries newest first by timestamp; entries without a timestamp count as 0 and
 * sort last.
 */
package com.example.exercicephone.data

import kotlin.comparisons.compareValues

import org.json.JSONObject

private class HistoryComparator : Comparator<JSONObject> {
    override fun compare(a: JSONObject, b: JSONObject) =
        compareValues(b.optLong("timestamp"), a.optLong("timestamp"))
}
