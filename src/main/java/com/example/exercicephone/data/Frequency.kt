/*
 * Three fixed values, DAILY, WEEKLY and CUSTOM, with no attached data.
 */
package com.example.exercicephone.data

enum class Frequency {
    DAILY, WEEKLY, CUSTOM
}
