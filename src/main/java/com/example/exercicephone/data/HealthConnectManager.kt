/*
 * Wraps a Health Connect client for four read permissions: sleep sessions, heart rate, respiratory
 * rate and oxygen saturation. initializeConnection checks the SDK status, creates the client and
 * then probes it by reading the granted permissions. The stored client is the only state the
 * methods share, so checkPermissions gives a real answer only after the SDK_AVAILABLE branch of
 * initializeConnection has run. getHealthConnectInfo combines the SDK status, the permission
 * status and a fixed list of type names, and the settings methods only build an Intent for the
 * caller to launch. Exceptions in the suspend and settings methods come back as error values
 * instead of being thrown.
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Gestionnaire principal pour les connexions Health Connect.
 */
class HealthConnectManager(private val context: Context) {
    
    // Client Health Connect
    private var _healthConnectClient: HealthConnectClient? = null
    /**
     * Read-only view of the client. It is null until initializeConnection reaches the
     * SDK_AVAILABLE branch, and nothing here ever sets it back to null.
     */
    val healthConnectClient: HealthConnectClient?
        get() = _healthConnectClient
    
    companion object {
        private const val TAG = "HealthConnectManager"
        
        // Permissions requises pour l'application
        val REQUIRED_PERMISSIONS = setOf(
            HealthPermission.getReadPermission(SleepSessionRecord::class),
            HealthPermission.getReadPermission(HeartRateRecord::class),
            HealthPermission.getReadPermission(RespiratoryRateRecord::class),
            HealthPermission.getReadPermission(OxygenSaturationRecord::class)
        )
    }
    
    /**
     * Initialise la connexion Health Connect.
     * 
     * @return HealthConnectResult<Boolean> true si initialisé avec succès
     */
    suspend fun initializeConnection(): HealthConnectResult<Boolean> = withContext(Dispatchers.IO) {
        // Exceptions from the status lookup, client creation or probe all land in the catch below,
        // so callers always get a HealthConnectResult.
        try {
            Log.d(TAG, "🔄 Initialisation connexion Health Connect...")
            
            // Vérifier si Health Connect est disponible
            val availabilityStatus = HealthConnectClient.getSdkStatus(context)
            Log.d(TAG, "📊 SDK Status: $availabilityStatus")
            
            when (availabilityStatus) {
                HealthConnectClient.SDK_AVAILABLE -> {
                    Log.d(TAG, "✅ Health Connect SDK disponible")
                    // The client is stored before the probe runs, so it stays set even when the
                    // probe fails and this method returns Error.
                    _healthConnectClient = HealthConnectClient.getOrCreate(context)
                    
                    // Test de connexion
                    val connectionTest = testConnection()
                    // testConnection succeeds whenever getGrantedPermissions does not throw, even
                    // with zero permissions granted. Missing permissions therefore do not fail
                    // initialisation.
                    if (connectionTest.isSuccess()) {
                        Log.d(TAG, "✅ Connexion Health Connect établie avec succès")
                        HealthConnectResult.Success(true)
                    } else {
                        Log.e(TAG, "❌ Échec du test de connexion: ${connectionTest.getErrorMessage()}")
                        // The fallback text is used only if the probe's error message is null.
                        HealthConnectResult.Error(connectionTest.getErrorMessage() ?: "Échec du test de connexion")
                    }
                }
                HealthConnectClient.SDK_UNAVAILABLE -> {
                    Log.e(TAG, "❌ Health Connect SDK non disponible sur cet appareil")
                    HealthConnectResult.Error("Health Connect n'est pas disponible sur cet appareil")
                }
                else -> {
                    // Any status other than the two handled above ends up here, including the
                    // library's provider-update-required status.
                    Log.e(TAG, "❌ Status SDK Health Connect inconnu: $availabilityStatus")
                    HealthConnectResult.Error("Status Health Connect inconnu")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur critique initialisation Health Connect", e)
            HealthConnectResult.Error("Erreur initialisation: ${e.message}")
        }
    }
    
    /**
     * Test la connexion à Health Connect.
     */
    private suspend fun testConnection(): HealthConnectResult<Boolean> = withContext(Dispatchers.IO) {
        try {
            // Guard for a call made before the client exists. Within this class, the only caller
            // runs it after the client has been assigned.
            val client = _healthConnectClient ?: return@withContext HealthConnectResult.Error("Client Health Connect non initialisé")
            
            // Vérifier les permissions actuelles
            val permissions = client.permissionController.getGrantedPermissions()
            Log.d(TAG, "🔑 Permissions accordées: ${permissions.size}")
            
            HealthConnectResult.Success(true)
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur test connexion", e)
            HealthConnectResult.Error("Test connexion échoué: ${e.message}")
        }
    }
    
    /**
     * Vérifie l'état des permissions Health Connect.
     * 
     * @return HealthConnectPermissionStatus état des permissions
     */
    suspend fun checkPermissions(): HealthConnectPermissionStatus = withContext(Dispatchers.IO) {
        try {
            // Without a client, the result reports no permissions and carries an error, and the
            // remaining count fields keep their defaults from HealthConnectPermissionStatus.
            val client = _healthConnectClient ?: return@withContext HealthConnectPermissionStatus(
                hasAllPermissions = false,
                error = "Client Health Connect non initialisé"
            )
            
            Log.d(TAG, "🔍 Vérification des permissions...")
            
            // This set can hold permissions outside REQUIRED_PERMISSIONS, so the granted count
            // reported below can exceed the required count.
            val grantedPermissions = client.permissionController.getGrantedPermissions()
            Log.d(TAG, "📊 Permissions accordées: ${grantedPermissions.size}")
            
            val permissionDetails = mutableMapOf<String, Boolean>()
            var allGranted = true
            
            REQUIRED_PERMISSIONS.forEach { requiredPermission ->
                val isGranted = requiredPermission in grantedPermissions
                // Keys are display names. If two permissions map to the same name, they share one
                // entry and the later one wins.
                permissionDetails[getPermissionDisplayName(requiredPermission.toString())] = isGranted
                
                // A single missing permission is enough to make the overall result false. For
                // example, with three of the four granted, the map holds three true entries and
                // one false, and hasAllPermissions is false.
                if (!isGranted) {
                    allGranted = false
                    Log.w(TAG, "⚠️ Permission manquante: ${getPermissionDisplayName(requiredPermission.toString())}")
                } else {
                    Log.d(TAG, "✅ Permission accordée: ${getPermissionDisplayName(requiredPermission.toString())}")
                }
            }
            
            Log.d(TAG, "🎯 Résumé permissions: ${permissionDetails.size} vérifiées, ${allGranted} toutes accordées")
            
            // requiredPermissions is always 4, the size of the companion set.
            HealthConnectPermissionStatus(
                hasAllPermissions = allGranted,
                grantedPermissions = grantedPermissions.size,
                requiredPermissions = REQUIRED_PERMISSIONS.size,
                permissionDetails = permissionDetails
            )
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur vérification permissions", e)
            // On failure the result keeps no partial details, even if some permissions were
            // already checked.
            HealthConnectPermissionStatus(
                hasAllPermissions = false,
                error = "Erreur vérification: ${e.message}"
            )
        }
    }
    
    /**
     * Fournit l'Intent des paramètres Health Connect, où l'utilisateur
     * peut accorder les permissions manuellement.
     * 
     * @return HealthConnectResult<Intent> Intent pour ouvrir les paramètres
     */
    suspend fun requestPermissions(): HealthConnectResult<Intent> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "📱 Redirection vers les paramètres Health Connect...")
            // openHealthConnectSettings catches its own exceptions, so this outer catch only sees
            // failures outside that call. Nothing is granted here; the caller must start the
            // returned Intent itself.
            openHealthConnectSettings()
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur ouverture paramètres", e)
            HealthConnectResult.Error("Erreur ouverture paramètres: ${e.message}")
        }
    }
    
    /**
     * Prépare l'Intent d'ouverture des paramètres Health Connect.
     * 
     * @return HealthConnectResult<Intent> Intent pour ouvrir les paramètres Health Connect
     */
    fun openHealthConnectSettings(): HealthConnectResult<Intent> {
        return try {
            Log.d(TAG, "🔧 Ouverture des paramètres Health Connect...")
            
            // Intent pour ouvrir les paramètres Health Connect
            val intent = Intent().apply {
                // The action string is matched by the system when the caller starts the Intent;
                // building it here cannot fail for lack of a handler.
                action = "androidx.health.ACTION_HEALTH_CONNECT_SETTINGS"
                // FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a non-Activity context
                // such as the one passed to this class.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            
            // Intent de secours vers les paramètres système de Health Connect (non renvoyé)
            val fallbackIntent = Intent().apply {
                action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = android.net.Uri.fromParts("package", "com.google.android.apps.healthdata", null)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            
            Log.d(TAG, "✅ Intent paramètres créé")
            // Only the primary Intent is returned.
            HealthConnectResult.Success(intent)
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur ouverture paramètres", e)
            HealthConnectResult.Error("Erreur ouverture paramètres: ${e.message}")
        }
    }
    
    /**
     * Récupère les informations détaillées sur Health Connect.
     * 
     * @return HealthConnectInfo informations complètes
     */
    suspend fun getHealthConnectInfo(): HealthConnectInfo = withContext(Dispatchers.IO) {
        try {
            val client = _healthConnectClient
            // The answer depends on the stored client, not on whether the last initialisation
            // succeeded.
            val isInitialized = client != null
            
            val sdkStatus = HealthConnectClient.getSdkStatus(context)
            // Permissions are checked only when a client exists. checkPermissions handles its own
            // exceptions, so its failures show up inside permissionStatus rather than in the catch
            // below.
            val permissionStatus = if (client != null) {
                checkPermissions()
            } else {
                null
            }
            
            HealthConnectInfo(
                isInitialized = isInitialized,
                sdkStatus = sdkStatus,
                permissionStatus = permissionStatus,
                availableDataTypes = getAvailableDataTypes()
            )
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur récupération infos Health Connect", e)
            // In this fallback, sdkStatus is reported as unavailable whatever the real status was,
            // and the other fields keep their defaults.
            HealthConnectInfo(
                isInitialized = false,
                sdkStatus = HealthConnectClient.SDK_UNAVAILABLE,
                errorMessage = e.message
            )
        }
    }
    
    /**
     * Retourne la liste des types de données disponibles.
     */
    private fun getAvailableDataTypes(): List<String> {
        // This is a fixed list, returned as is without asking the client. It includes
        // SleepStageRecord, which has no entry in REQUIRED_PERMISSIONS.
        return listOf(
            "SleepSessionRecord",
            "SleepStageRecord",
            "HeartRateRecord",
            "RespiratoryRateRecord",
            "OxygenSaturationRecord"
        )
    }
    
    /**
     * Retourne le nom d'affichage d'une permission.
     */
    private fun getPermissionDisplayName(permission: String): String {
        // Matches substrings of the permission string in order, and the first match wins. A string
        // that matches none of them is returned unchanged as its own display name.
        return when {
            permission.contains("SleepSession") -> "Sessions de sommeil"
            permission.contains("SleepStage") -> "Phases de sommeil"
            permission.contains("HeartRate") -> "Fréquence cardiaque"
            permission.contains("RespiratoryRate") -> "Fréquence respiratoire"
            permission.contains("OxygenSaturation") -> "Saturation en oxygène"
            else -> permission
        }
    }
}
