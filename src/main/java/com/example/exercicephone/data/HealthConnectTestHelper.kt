/*
 * Runs two separate diagnostic checks of the Health Connect layer. Each check builds its own
 * HealthConnectManager from the stored context, writes its progress to logcat and reports the
 * outcome as a Boolean. Both call initializeConnection first and return false if it fails. The
 * extraction check then takes the manager's client, runs a seven-day extraction through
 * HealthConnectSleepExtractor and passes the data to HealthConnectLogger. Any Exception thrown
 * inside either check is logged and turned into false.
 */
package com.example.exercicephone.data

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helper pour tester rapidement toutes les fonctionnalités
 */
class HealthConnectTestHelper(private val context: Context) {

    companion object {
        private const val TAG = "HealthConnectTest"
    }

    /**
     * Test de connexion Health Connect de base
     */
    suspend fun testBasicConnection(): Boolean = withContext(Dispatchers.IO) {
        // The try is the value of the block, and the early return@withContext calls leave with
        // false before the later steps run.
        return@withContext try {
            Log.d(TAG, "🧪 Test de connexion Health Connect de base...")

            val healthConnectManager = HealthConnectManager(context)

            // Test basique sans extraction
            Log.d(TAG, "1️⃣ Test initialisation...")
            val initResult = healthConnectManager.initializeConnection()

            if (!initResult.isSuccess()) {
                Log.e(TAG, "❌ Échec initialisation: ${initResult.getErrorMessage()}")
                return@withContext false
            }

            Log.d(TAG, "✅ Initialisation réussie")

            Log.d(TAG, "2️⃣ Test permissions...")
            // The permission counts are only logged, so missing permissions do not make this test
            // fail.
            val permissionResult = healthConnectManager.checkPermissions()
            Log.d(TAG, "🔑 Permissions: ${permissionResult.grantedPermissions}/${permissionResult.requiredPermissions}")

            Log.d(TAG, "3️⃣ Test informations Health Connect...")
            // The Health Connect info is only logged and does not affect the outcome.
            val healthConnectInfo = healthConnectManager.getHealthConnectInfo()
            Log.d(TAG, healthConnectInfo.toLogString())

            Log.d(TAG, "✅ Tests de base terminés avec succès")
            return@withContext true

        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur test de base", e)
            false
        }
    }

    /**
     * Test rapide de l'extraction seulement
     */
    suspend fun testSimpleExtraction(): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            Log.d(TAG, "🧪 Test extraction simple...")

            val healthConnectManager = HealthConnectManager(context)

            // Initialisation
            val initResult = healthConnectManager.initializeConnection()
            if (!initResult.isSuccess()) {
                Log.e(TAG, "❌ Impossible d'initialiser pour le test d'extraction")
                return@withContext false
            }

            // A successful init does not by itself mean a client exists, so a null client still
            // ends the test with false instead of throwing later.
            val healthConnectClient = healthConnectManager.healthConnectClient
            if (healthConnectClient == null) {
                Log.e(TAG, "❌ Client Health Connect null")
                return@withContext false
            }

            // Test extraction
            val extractor = HealthConnectSleepExtractor(healthConnectClient)
            // The extraction asks for detailed stages but leaves out physiological data.
            val result = extractor.extractAllSleepData(
                days = 7,
                includeDetailedStages = true,
                includePhysiologicalData = false
            )

            if (result.isSuccess()) {
                // A true isSuccess() is taken to mean the result is a Success; any other subtype
                // would make the cast throw, and the catch below would turn that into false.
                val data = (result as HealthConnectResult.Success<HealthConnectSleepData>).data
                Log.d(TAG, "✅ Extraction réussie:")
                Log.d(TAG, "   → Sessions: ${data.sleepSessions.size}")
                Log.d(TAG, "   → Sources: ${data.dataSources.size}")
                Log.d(TAG, "   → Points FC: ${data.heartRateDuringSleep.size}")

                // Test logger
                val logger = HealthConnectLogger()
                // The logger only writes a summary, so the test's outcome depends on the
                // extraction result alone.
                logger.logQuickSummary(data)

                true
            } else {
                Log.e(TAG, "❌ Échec extraction: ${result.getErrorMessage()}")
                false
            }

        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur test extraction", e)
            false
        }
    }
}
