/*
 * Formats an entry as key(valuex), so walk with 4 becomes walk(4x).
 */
package com.example.exercicephone.data

object ExtractKeyInsightsFormatter : (Map.Entry<String, Int>) -> CharSequence { override fun invoke(it: Map.Entry<String, Int>) = "${it.key}(${it.value}x)" }
