/*
 * Lists the four meal slots a logged meal can belong to.
 */
package com.example.exercicephone.data.models

enum class MealType {
    BREAKFAST, LUNCH, DINNER, SNACK
}
