/*
 * Offers two measurement systems: metric and imperial.
 */
package com.example.exercicephone.data.models

enum class UnitSystem {
    METRIC,
    IMPERIAL
}
