/*
 * Names the two clock styles: twelve-hour and twenty-four-hour.
 */
package com.example.exercicephone.data.models

enum class TimeFormat {
    H12,
    H24,
}
