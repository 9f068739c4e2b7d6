package com.example.exercicephone.ui.screens

/**
 * Tela de rotinas.
 */
class RoutineScreen
