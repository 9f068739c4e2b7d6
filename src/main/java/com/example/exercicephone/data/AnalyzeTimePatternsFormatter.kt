/*
 * Renders an entry as key(value), so walk with 3 becomes walk(3).
 */
package com.example.exercicephone.data

object AnalyzeTimePatternsFormatter : (Map.Entry<String, Int>) -> CharSequence { override fun invoke(it: Map.Entry<String, Int>) = "${it.key}(${it.value})" }
