/*
 * Stores connection settings for a remote backup server in private SharedPreferences and makes the
 * HTTP calls that upload, list, download and delete backup ZIP files and ping the server. Each
 * network method moves to Dispatchers.IO and checks isConfigured first. It then builds its URL by
 * adding a fixed path to the stored base URL, adds a Bearer Authorization header only when a token
 * is stored, and runs a blocking OkHttp call on the shared client. Exceptions are caught and
 * turned into VPSResult.Error messages, or an empty list when listing, so callers check results
 * rather than catch errors. setVpsUrl must be called before any remote method does real work.
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.example.exercicephone.data.models.BackupInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray

/**
 * Gestionnaire de synchronisation des sauvegardes avec un VPS via API REST.
 * 
 * Endpoints API requis sur votre VPS:
 * - POST /backups/upload - Upload une sauvegarde (multipart/form-data)
 * - GET /backups/list - Liste des sauvegardes disponibles
 * - GET /backups/download/:filename - Télécharge une sauvegarde
 * - DELETE /backups/delete/:filename - Supprime une sauvegarde
 * 
 * Authentification: Bearer Token dans le header Authorization
 */
class VPSBackupManager(private val context: Context) {

    /**
     * Preference keys for the single private file named by PREFS_NAME, which holds the URL, the
     * token and both sync flags.
     */
    companion object {
        private const val PREFS_NAME = "VPSBackupSettings"
        private const val KEY_VPS_URL = "vps_url"
        private const val KEY_API_TOKEN = "api_token"
        private const val KEY_AUTO_SYNC = "auto_sync"
        private const val KEY_WIFI_ONLY = "wifi_only"
    }

    private val TAG = "VPSBackupManager"

    /**
     * MODE_PRIVATE keeps the settings file, including the stored token, readable only by this app.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * One client is shared by all calls. The read and write timeouts are OkHttp per-operation
     * limits between bytes, so a large backup may take longer than 60 seconds in total as long as
     * data keeps flowing.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
        .writeTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
        .build()

    /**
     * Configure l'URL du VPS.
     */
    fun setVpsUrl(url: String) {
        // Trailing slashes are removed so that adding "/backups/upload" gives exactly one slash.
        // For example, "base/" and "base//" are both stored as "base". The log line below prints
        // the value as passed in, not as stored.
        prefs.edit().putString(KEY_VPS_URL, url.trimEnd('/')).apply()
        Log.d(TAG, "VPS URL configured: $url")
    }

    /**
     * Récupère l'URL du VPS configuré.
     */
    fun getVpsUrl(): String? = prefs.getString(KEY_VPS_URL, null)

    /**
     * Configure le token d'authentification API.
     */
    fun setApiToken(token: String) {
        // The token is stored as given. Requests send it as "Bearer <token>" whenever it is
        // non-null.
        prefs.edit().putString(KEY_API_TOKEN, token).apply()
        Log.d(TAG, "API token configured")
    }

    /**
     * Récupère le token d'authentification.
     */
    private fun getApiToken(): String? = prefs.getString(KEY_API_TOKEN, null)

    /**
     * Active/désactive la synchronisation automatique.
     */
    fun setAutoSync(enabled: Boolean) {
        // Stored only. None of the network methods here read this flag.
        prefs.edit().putBoolean(KEY_AUTO_SYNC, enabled).apply()
    }

    /**
     * Vérifie si la synchronisation automatique est activée.
     */
    fun isAutoSyncEnabled(): Boolean = prefs.getBoolean(KEY_AUTO_SYNC, false)

    /**
     * Active/désactive l'upload uniquement en WiFi.
     */
    fun setWifiOnly(enabled: Boolean) {
        // Defaults to true in isWifiOnly when never set. The upload path here does not check it.
        prefs.edit().putBoolean(KEY_WIFI_ONLY, enabled).apply()
    }

    /**
     * Vérifie si l'upload se fait uniquement en WiFi.
     */
    fun isWifiOnly(): Boolean = prefs.getBoolean(KEY_WIFI_ONLY, true)

    /**
     * Vérifie si le VPS est configuré.
     */
    fun isConfigured(): Boolean {
        val url = getVpsUrl()
        // A missing, empty or whitespace-only URL counts as unconfigured. Every later
        // getVpsUrl()!! relies on this check having passed.
        return !url.isNullOrBlank()
    }

    /**
     * Upload une sauvegarde vers le VPS.
     * @param backupFile Fichier ZIP de sauvegarde
     * @param onProgress Callback de progression (current, total, message)
     * @return VPSResult
     */
    suspend fun uploadBackup(
        backupFile: File,
        onProgress: (current: Int, total: Int, message: String) -> Unit = { _, _, _ -> }
    ): VPSResult = withContext(Dispatchers.IO) {
        try {
            if (!isConfigured()) {
                return@withContext VPSResult.Error("VPS non configuré")
            }

            // A missing file gives an Error before any request is built, so no connection is
            // opened.
            if (!backupFile.exists()) {
                return@withContext VPSResult.Error("Fichier de sauvegarde introuvable")
            }

            val url = "${getVpsUrl()!!}/backups/upload"
            Log.d(TAG, "📤 Uploading backup to: $url")
            Log.d(TAG, "📦 File size: ${backupFile.length()} bytes")

            // Progress values are fixed steps (0, 50, 100) out of 100, not a byte count of the
            // upload.
            onProgress(0, 100, "Préparation de l'upload...")

            // Créer le multipart request
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "backup",
                    backupFile.name,
                    backupFile.asRequestBody("application/zip".toMediaType())
                )
                .build()

            // The multipart body streams the file from disk under the form field "backup", with
            // the local file name as the part's file name.
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .apply {
                    // Ajouter le token d'authentification si configuré
                    getApiToken()?.let {
                        addHeader("Authorization", "Bearer $it")
                    }
                }
                .build()

            // 50 is reported before the request starts, so it marks the call starting, not half
            // the bytes sent.
            onProgress(50, 100, "Upload en cours...")
            val response = client.newCall(request).execute()

            // Any 2xx code counts as success. The response body text is only logged, never parsed.
            if (response.isSuccessful) {
                val responseBody = response.body?.string() ?: ""
                Log.d(TAG, "✅ Upload successful: $responseBody")
                onProgress(100, 100, "Upload terminé")
                
                VPSResult.Success("Sauvegarde uploadée avec succès")
            } else {
                val errorBody = response.body?.string() ?: "Erreur inconnue"
                Log.e(TAG, "❌ Upload failed: ${response.code} - $errorBody")
                VPSResult.Error("Échec de l'upload: ${response.code} - $errorBody")
            }

        } catch (e: IOException) {
            // IOException is caught before the general Exception so that connection and timeout
            // failures get the "Erreur réseau" prefix. Any other exception gets the generic
            // "Erreur" prefix.
            Log.e(TAG, "Network error during upload", e)
            VPSResult.Error("Erreur réseau: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Error during upload", e)
            VPSResult.Error("Erreur: ${e.message}")
        }
    }

    /**
     * Liste les sauvegardes disponibles sur le VPS.
     * Expected JSON format:
     * [
     *   {
     *     "fileName": "backup_2025-10-21_15-30-45.zip",
     *     "fileSize": 5242880,
     *     "backupDate": "2025-10-21T15:30:45Z",
     *     "notesCount": 15,
     *     "journalsCount": 3,
     *     "audioFilesCount": 8
     *   }
     * ]
     */
    suspend fun listRemoteBackups(): List<BackupInfo> = withContext(Dispatchers.IO) {
        try {
            if (!isConfigured()) {
                Log.w(TAG, "VPS not configured")
                return@withContext emptyList()
            }

            // A plain GET. If a token is stored, it is added the same way as for the upload.
            val url = "${getVpsUrl()!!}/backups/list"
            Log.d(TAG, "📋 Fetching backup list from: $url")

            val request = Request.Builder()
                .url(url)
                .apply {
                    getApiToken()?.let {
                        addHeader("Authorization", "Bearer $it")
                    }
                }
                .build()

            val response = client.newCall(request).execute()
            
            if (response.isSuccessful) {
                // A 2xx response with no body is treated as "[]", which gives an empty list.
                val responseBody = response.body?.string() ?: "[]"
                Log.d(TAG, "✅ List fetched successfully")

                // Parser le JSON
                val jsonArray = JSONArray(responseBody)
                val backups = mutableListOf<BackupInfo>()

                for (i in 0 until jsonArray.length()) {
                    // fileName, fileSize and backupDate are required: getString and getLong throw
                    // if any is missing. The outer catch then throws away every entry parsed so
                    // far and returns an empty list. The three counts fall back to 0 when absent.
                    val json = jsonArray.getJSONObject(i)
                    backups.add(
                        BackupInfo(
                            fileName = json.getString("fileName"),
                            fileSize = json.getLong("fileSize"),
                            backupDate = json.getString("backupDate"),
                            notesCount = json.optInt("notesCount", 0),
                            journalsCount = json.optInt("journalsCount", 0),
                            audioFilesCount = json.optInt("audioFilesCount", 0),
                            isRemote = true
                        )
                    )
                }

                Log.d(TAG, "Found ${backups.size} remote backups")
                backups

            } else {
                // Failed status codes, a missing configuration and exceptions all return an empty
                // list, so callers cannot tell them apart from a server with no backups.
                Log.e(TAG, "❌ Failed to fetch list: ${response.code}")
                response.close()
                emptyList()
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error fetching remote backups", e)
            emptyList()
        }
    }

    /**
     * Télécharge une sauvegarde depuis le VPS.
     * @param fileName Nom du fichier à télécharger
     * @param onProgress Callback de progression
     * @return VPSResult avec le fichier téléchargé
     */
    suspend fun downloadBackup(
        fileName: String,
        onProgress: (current: Int, total: Int, message: String) -> Unit = { _, _, _ -> }
    ): VPSResult = withContext(Dispatchers.IO) {
        try {
            if (!isConfigured()) {
                return@withContext VPSResult.Error("VPS non configuré")
            }

            // fileName is added to the URL path without encoding.
            val url = "${getVpsUrl()!!}/backups/download/$fileName"
            Log.d(TAG, "⬇️ Downloading backup from: $url")

            onProgress(0, 100, "Téléchargement en cours...")

            val request = Request.Builder()
                .url(url)
                .apply {
                    getApiToken()?.let {
                        addHeader("Authorization", "Bearer $it")
                    }
                }
                .build()

            val response = client.newCall(request).execute()

            if (!response.isSuccessful) {
                val errorBody = response.body?.string() ?: "Erreur inconnue"
                Log.e(TAG, "❌ Download failed: ${response.code} - $errorBody")
                // Only the status code reaches the caller. The server's error body is logged but
                // left out of the message.
                return@withContext VPSResult.Error("Échec du téléchargement: ${response.code}")
            }

            val responseBody = response.body 
                ?: return@withContext VPSResult.Error("Réponse vide du serveur")

            // Sauvegarder dans le dossier backups local
            val backupManager = BackupManager(context)
            // The local target folder comes from BackupManager, so downloaded files sit next to
            // locally made backups.
            val backupDir = backupManager.getBackupDirectory()
            val outputFile = File(backupDir, fileName)
            val baseDir = File(backupDir.toString()).canonicalFile
            // The file's resolved parent must be the backup folder itself. "x.zip" passes.
            // "sub/x.zip" resolves to a subfolder and "../x.zip" to the folder above, so both are
            // rejected before anything is written.
            if (outputFile.canonicalFile.parentFile != baseDir) {
                responseBody.close()
                Log.e(TAG, "❌ Invalid backup file name: $fileName")
                return@withContext VPSResult.Error("Nom de fichier invalide")
            }

            onProgress(50, 100, "Enregistrement...")

            // The body is streamed straight to disk rather than loaded into memory.
            // It is written to a temporary file first and renamed over any existing local file of
            // the same name only once complete, so a re-download overwrites it.
            val tempFile = File(backupDir, "$fileName.part")
            // Writing happens only after the name check, so a rejected name never creates a .part
            // file.
            try {
                responseBody.byteStream().use { input ->
                    FileOutputStream(tempFile).use { output ->
                        input.copyTo(output)
                    }
                }
                // renameTo returns false instead of throwing. The IOException turns that into a
                // caught failure with the "Erreur réseau" prefix, the same prefix used for errors
                // while copying to disk.
                if (!tempFile.renameTo(outputFile)) {
                    throw IOException("Impossible d'enregistrer le fichier")
                }
            } finally {
                // After a successful rename the .part file no longer exists, so this delete does
                // nothing. After a failed copy or rename it removes the partial file.
                tempFile.delete()
            }

            Log.d(TAG, "✅ Downloaded successfully to: ${outputFile.absolutePath}")
            onProgress(100, 100, "Téléchargement terminé")

            // The result carries the final File so the caller can restore from it without
            // rebuilding the path.
            VPSResult.SuccessWithFile("Sauvegarde téléchargée", outputFile)

        } catch (e: IOException) {
            Log.e(TAG, "Network error during download", e)
            VPSResult.Error("Erreur réseau: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Error during download", e)
            VPSResult.Error("Erreur: ${e.message}")
        }
    }

    /**
     * Supprime une sauvegarde du VPS.
     */
    suspend fun deleteRemoteBackup(fileName: String): VPSResult = withContext(Dispatchers.IO) {
        try {
            if (!isConfigured()) {
                return@withContext VPSResult.Error("VPS non configuré")
            }

            // The DELETE request goes to the name-based path. Like downloads, the name is not
            // encoded.
            val url = "${getVpsUrl()!!}/backups/delete/$fileName"
            Log.d(TAG, "🗑️ Deleting remote backup: $url")

            val request = Request.Builder()
                .url(url)
                .delete()
                .apply {
                    getApiToken()?.let {
                        addHeader("Authorization", "Bearer $it")
                    }
                }
                .build()

            val response = client.newCall(request).execute()
            // The response is closed right away because no body is needed. isSuccessful only reads
            // the status code, which is still available after close.
            response.close()

            if (response.isSuccessful) {
                Log.d(TAG, "✅ Deleted successfully")
                VPSResult.Success("Sauvegarde supprimée du VPS")
            } else {
                Log.e(TAG, "❌ Delete failed: ${response.code}")
                VPSResult.Error("Échec de la suppression: ${response.code}")
            }

        } catch (e: Exception) {
            // Unlike the other methods, network errors here are not given a separate message. They
            // share the generic "Erreur" prefix.
            Log.e(TAG, "Error deleting remote backup", e)
            VPSResult.Error("Erreur: ${e.message}")
        }
    }

    /**
     * Teste la connexion au VPS.
     * Appelle un endpoint de santé (ping) sur le VPS.
     */
    suspend fun testConnection(): VPSResult = withContext(Dispatchers.IO) {
        try {
            if (!isConfigured()) {
                return@withContext VPSResult.Error("VPS non configuré")
            }

            // /ping is a separate endpoint from the /backups paths. Any 2xx reply counts as a
            // working connection, and its body is only logged.
            val url = "${getVpsUrl()!!}/ping"
            Log.d(TAG, "🏓 Testing connection to: $url")

            val request = Request.Builder()
                .url(url)
                .apply {
                    getApiToken()?.let {
                        addHeader("Authorization", "Bearer $it")
                    }
                }
                .build()

            val response = client.newCall(request).execute()

            if (response.isSuccessful) {
                val responseBody = response.body?.string() ?: ""
                Log.d(TAG, "✅ Connection successful: $responseBody")
                VPSResult.Success("Connexion réussie au VPS")
            } else {
                Log.e(TAG, "❌ Connection failed: ${response.code}")
                // The body is closed on the failure path because it is never read there.
                response.close()
                VPSResult.Error("Échec de la connexion: ${response.code}")
            }

        } catch (e: IOException) {
            Log.e(TAG, "Network error during connection test", e)
            VPSResult.Error("Erreur réseau: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Error during connection test", e)
            VPSResult.Error("Erreur: ${e.message}")
        }
    }
}
