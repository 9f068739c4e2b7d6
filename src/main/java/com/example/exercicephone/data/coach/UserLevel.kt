/*
 * Four skill levels from BEGINNER to EXPERT, held optionally in DiagnosticData.userLevel.
 */
package com.example.exercicephone.data.coach

enum class UserLevel { BEGINNER, INTERMEDIATE, ADVANCED, EXPERT }
