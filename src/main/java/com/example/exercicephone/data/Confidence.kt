/*
 * Three confidence levels whose declaration order runs from Low to High.
 */
package com.example.exercicephone.data

enum class Confidence {
    Low, Medium, High
}
