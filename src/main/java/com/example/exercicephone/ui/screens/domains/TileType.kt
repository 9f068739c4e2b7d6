/*
 * Lists eight tile kinds as plain constants carrying no extra data.
 */
package com.example.exercicephone.ui.screens.domains

enum class TileType {
    DOMAIN,
    JOURNAL,
    NOTES,
    ROUTINES,
    EXERCISES,
    BREATHING,
    PROJECTS,
    HEALTH
}
