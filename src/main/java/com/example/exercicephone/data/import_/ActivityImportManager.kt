/*
 * Turns an ACTION_SEND share intent into an ImportedActivity wrapped in an ImportResult.
 * canHandleIntent is a quick MIME-type check. importFromIntent then takes the content from
 * EXTRA_TEXT or reads the EXTRA_STREAM file through the ContentResolver, labels its source from
 * the intent, and passes it through the parser list. Failures, including thrown exceptions, come
 * back as ImportResult.Error instead of propagating.
 */
package com.example.exercicephone.data.import_

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.example.exercicephone.data.models.ImportedActivity
import java.io.BufferedReader
import java.io.InputStreamReader

class ActivityImportManager(private val context: Context) {
    
    companion object {
        private const val TAG = "ActivityImportManager"
        
        // Parsers disponibles
        private val PARSERS = listOf(
            GPXParser(),
            TCXParser(), 
            JSONParser(),
            TextParser()
        )
    }
    
    /**
     * Only shares are accepted, and a missing MIME type is rejected. For example,
     * "application/gpx+xml" passes through the "gpx" check, while "image/png" fails.
     */
    fun canHandleIntent(intent: Intent): Boolean {
        if (intent.action != Intent.ACTION_SEND) return false
        
        val type = intent.type ?: return false
        return type.startsWith("text/") || 
               type.contains("json") || 
               type.contains("gpx") || 
               type.contains("tcx") ||
               type.contains("octet-stream")
    }
    
    fun importFromIntent(intent: Intent): ImportResult {
        return try {
            val mimeType = intent.type ?: return ImportResult.Error("Type MIME non spécifié")
            
            // Déterminer la source basée sur l'intent
            val source = detectSource(intent)
            
            Log.d(TAG, "Importing activity from $source with type $mimeType")
            
            // A type such as text/csv passes canHandleIntent but reaches the else branch here and
            // is rejected.
            val content = when {
                // startsWith also matches values with parameters, such as "text/plain;
                // charset=utf-8".
                mimeType.startsWith("text/plain") -> {
                    intent.getStringExtra(Intent.EXTRA_TEXT) 
                        ?: return ImportResult.Error("Aucun texte trouvé")
                }
                
                mimeType.contains("gpx") || mimeType.contains("tcx") || 
                mimeType.contains("json") || mimeType.contains("octet-stream") -> {
                    val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                        ?: return ImportResult.Error("Aucun fichier trouvé")
                    
                    readUriContent(uri) 
                        ?: return ImportResult.Error("Impossible de lire le fichier")
                }
                
                else -> {
                    return ImportResult.Error("Type de fichier non supporté: $mimeType")
                }
            }
            
            // Essayer chaque parser pour trouver celui qui peut traiter le contenu
            for (parser in PARSERS) {
                // A parser that accepts the content but returns null does not end the search; the
                // loop goes on to the next parser.
                if (parser.canParse(mimeType, content)) {
                    Log.d(TAG, "Using parser: ${parser::class.simpleName}")
                    
                    val activity = parser.parse(content, source)
                    if (activity != null) {
                        return ImportResult.Success(activity)
                    }
                }
            }
            
            // Reached when no parser accepted the content, or when every parser that accepted it
            // returned null.
            ImportResult.Error("Impossible de parser l'activité")
        } catch (e: Exception) {
            Log.e(TAG, "Error importing activity: ${e.message}", e)
            ImportResult.Error("Erreur lors de l'import: ${e.message}")
        }
    }
    
    /**
     * Reads the whole stream into memory as one string using the default charset. If
     * openInputStream returns null, the reader construction throws, and like any other exception
     * this yields null, which importFromIntent turns into an error.
     */
    private fun readUriContent(uri: Uri): String? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)
            val content = BufferedReader(InputStreamReader(inputStream)).use { reader ->
                reader.readText()
            }
            inputStream?.close()
            content
        } catch (e: Exception) {
            Log.e(TAG, "Error reading URI content: ${e.message}", e)
            null
        }
    }
    
    /**
     * Compares the component package name and EXTRA_REFERRER_NAME against each keyword,
     * case-sensitively and in branch order. The first branch whose keyword appears in either
     * string sets the label.
     */
    private fun detectSource(intent: Intent): String {
        // Essayer de détecter la source basée sur différents indices
        val componentName = intent.component?.packageName
        val callingPackage = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME)
        
        return when {
            // Détecter Adidas Running par son package ou nom du composant
            componentName?.contains("adidas") == true ||
            callingPackage?.contains("adidas") == true -> "Adidas Running"
            
            componentName?.contains("strava") == true ||
            callingPackage?.contains("strava") == true -> "Strava"
            
            componentName?.contains("nike") == true ||
            callingPackage?.contains("nike") == true -> "Nike Run Club"
            
            componentName?.contains("runtastic") == true ||
            callingPackage?.contains("runtastic") == true -> "Runtastic"
            
            componentName?.contains("endomondo") == true ||
            callingPackage?.contains("endomondo") == true -> "Endomondo"
            
            componentName?.contains("garmin") == true ||
            callingPackage?.contains("garmin") == true -> "Garmin Connect"
            
            // Détection basée sur le contenu si pas de package info
            else -> {
                val text = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
                when {
                    text.contains("adidas", ignoreCase = true) -> "Adidas Running"
                    text.contains("strava", ignoreCase = true) -> "Strava"
                    text.contains("nike", ignoreCase = true) -> "Nike Run Club"
                    text.contains("garmin", ignoreCase = true) -> "Garmin Connect"
                    else -> "App tierce"
                }
            }
        }
    }

    /**
     * Error carries a user-facing message, and Success carries the parsed activity.
     */
    sealed class ImportResult {
        data class Success(val activity: ImportedActivity) : ImportResult()
        data class Error(val message: String) : ImportResult()
    }
}
