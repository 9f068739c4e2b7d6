/*
 * Contract for each import format: a format check, then parsing into an activity.
 */
package com.example.exercicephone.data.import_

import com.example.exercicephone.data.models.ImportedActivity

interface ActivityParser {
    fun canParse(mimeType: String, data: String): Boolean
    fun parse(data: String, source: String): ImportedActivity?
}
