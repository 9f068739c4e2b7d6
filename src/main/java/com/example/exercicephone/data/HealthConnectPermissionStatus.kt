/*
 * Holds a snapshot of Health Connect permission state and renders it as lists and log text; the
 * two lists and the detail lines come from the per-permission map, while the counts and the
 * all-granted flag are stored as given and are not derived from that map.
 */
package com.example.exercicephone.data

/**
 * Statut des permissions Health Connect
 */
data class HealthConnectPermissionStatus(
    val hasAllPermissions: Boolean,
    val grantedPermissions: Int = 0,
    val requiredPermissions: Int = 0,
    val permissionDetails: Map<String, Boolean> = emptyMap(),
    val error: String? = null
) {
    /**
     * Liste des permissions manquantes
     */
    fun getMissingPermissions(): List<String> {
        // Keeps the keys mapped to false, in map order; an empty map yields an empty list, and so
        // does the granted list below.
        return permissionDetails.filter { !it.value }.keys.toList()
    }
    
    /**
     * Liste des permissions accordées
     */
    fun getGrantedPermissionsList(): List<String> {
        return permissionDetails.filter { it.value }.keys.toList()
    }
    
    /**
     * Messages de log formatés
     */
    fun toLogString(): String {
        val status = if (hasAllPermissions) "✅ TOUTES ACCORDÉES" else "⚠️ MANQUANTES"
        // With no error this stays empty, which leaves a blank line in the rendered text.
        val errorPart = if (error != null) "║ Erreur: $error" else ""
        
        val detailsText = permissionDetails.map { (permission, granted) ->
            val icon = if (granted) "✅" else "❌"
            "║ $icon $permission"
        }.joinToString("\n")
        
        return """
║ Permissions accordées: $grantedPermissions/$requiredPermissions
║ Status: $status
$errorPart
║ ════════════════════════════════════════════════════════════════
$detailsText
        """.trimIndent()
    }
}
