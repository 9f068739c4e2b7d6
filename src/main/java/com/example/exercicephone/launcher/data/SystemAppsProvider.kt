/*
 * Builds launcher entries for a fixed catalogue of common system apps, and launches them.
 * getAvailableSystemApps walks the catalogue and, for each entry, findSystemAppPackage tries the
 * package hint, then intent resolution, then a label-keyed list of alternative packages, keeping
 * the first installed match with its icon. Entries with no match are dropped and the result is
 * sorted by label. launchSystemApp starts a package through its launch intent and falls back to
 * action intents chosen from the package name, reporting success as a Boolean. The object holds no
 * mutable state.
 */
package com.example.exercicephone.launcher.data

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.AlarmClock
import android.provider.MediaStore
import android.provider.Settings

/**
 * Fournit les applications système avec leurs intents appropriés
 */
object SystemAppsProvider {

    /**
     * Applications système courantes avec leurs informations
     */
    data class SystemAppIntent(
        val label: String,
        val icon: String, // Emoji ou nom d'icône
        val action: String,
        val packageHint: String? = null // Package suggéré si connu
    )

    /**
     * Liste des applications système à afficher dans le launcher
     */
    private val commonSystemApps = listOf(
        SystemAppIntent(
            label = "Paramètres",
            icon = "⚙️",
            action = Settings.ACTION_SETTINGS,
            packageHint = "com.android.settings"
        ),
        SystemAppIntent(
            label = "Téléphone",
            icon = "📞",
            action = Intent.ACTION_DIAL,
            packageHint = "com.android.dialer"
        ),
        SystemAppIntent(
            label = "Messages",
            icon = "💬",
            action = Intent.ACTION_MAIN,
            packageHint = "com.google.android.apps.messaging"
        ),
        SystemAppIntent(
            label = "Contacts",
            icon = "👤",
            action = Intent.ACTION_VIEW,
            packageHint = "com.android.contacts"
        ),
        SystemAppIntent(
            label = "Appareil photo",
            icon = "📷",
            action = MediaStore.ACTION_IMAGE_CAPTURE,
            packageHint = "com.android.camera2"
        ),
        SystemAppIntent(
            label = "Galerie",
            icon = "🖼️",
            action = Intent.ACTION_VIEW,
            packageHint = "com.google.android.apps.photos"
        ),
        SystemAppIntent(
            label = "Horloge",
            icon = "⏰",
            action = AlarmClock.ACTION_SHOW_ALARMS,
            packageHint = "com.google.android.deskclock"
        ),
        SystemAppIntent(
            label = "Calculatrice",
            icon = "🔢",
            action = Intent.ACTION_MAIN,
            packageHint = "com.google.android.calculator"
        ),
        SystemAppIntent(
            label = "Calendrier",
            icon = "📅",
            action = Intent.ACTION_VIEW,
            packageHint = "com.google.android.calendar"
        ),
        SystemAppIntent(
            label = "Chrome",
            icon = "🌐",
            action = Intent.ACTION_VIEW,
            packageHint = "com.android.chrome"
        ),
        SystemAppIntent(
            label = "Gmail",
            icon = "✉️",
            action = Intent.ACTION_VIEW,
            packageHint = "com.google.android.gm"
        ),
        SystemAppIntent(
            label = "Play Store",
            icon = "🛒",
            action = Intent.ACTION_VIEW,
            packageHint = "com.android.vending"
        )
    )

    /**
     * Retourne la liste des applications système disponibles
     */
    fun getCommonSystemApps(): List<SystemAppIntent> {
        // Returns the catalogue in declaration order; its label strings must stay identical to the
        // keys in getAlternativePackages, because step 3 of the lookup matches on them.
        return commonSystemApps
    }

    /**
     * Vérifie quelles applications système sont disponibles et retourne les AppInfo correspondants
     */
    fun getAvailableSystemApps(context: Context): List<AppInfo> {
        val packageManager = context.packageManager
        val availableApps = mutableListOf<AppInfo>()

        // Each of the twelve catalogue entries yields at most one AppInfo; entries whose lookup
        // throws or finds nothing are skipped, so the result can hold anywhere from zero to twelve
        // apps.
        commonSystemApps.forEach { systemApp ->
            try {
                val (foundPackage, icon) = findSystemAppPackage(context, systemApp)

                // A null package is the not-found signal from findSystemAppPackage; nothing
                // removes duplicates, so two entries that resolve to the same package both appear.
                if (foundPackage != null) {
                    availableApps.add(
                        AppInfo(
                            packageName = foundPackage,
                            label = systemApp.label,
                            icon = icon,
                            isSystemApp = true
                        )
                    )
                }
            } catch (e: Exception) {
                // Ignore les apps non disponibles
            }
        }

        // Sorting uses plain String order on the display label, which is case-sensitive and
        // accent-unaware, e.g. "Paramètres" sorts before "Play Store" because 'a' precedes 'l'.
        return availableApps.sortedBy { it.label }
    }

    /**
     * Trouve le package correspondant à une application système
     */
    private fun findSystemAppPackage(context: Context, systemApp: SystemAppIntent): Pair<String?, Drawable?> {
        // The three steps run in order and the first installed match wins, so for "Téléphone"
        // com.android.dialer is used if present, otherwise the ACTION_DIAL handler, otherwise the
        // dialer alternatives.
        val packageManager = context.packageManager

        // 1. Vérifier le packageHint si disponible
        systemApp.packageHint?.let { hint ->
            try {
                val appInfo = packageManager.getApplicationInfo(hint, 0)
                val icon = packageManager.getApplicationIcon(appInfo)
                // Because let is inline, this return exits findSystemAppPackage directly, not only
                // the lambda.
                return Pair(hint, icon)
            } catch (e: PackageManager.NameNotFoundException) {
                // Package non trouvé avec le hint
            }
        }

        // 2. Essayer de résoudre l'intent
        try {
            // The intent carries only the entry's action, with no package set, so any installed
            // handler of that action can match.
            val intent = Intent(systemApp.action)
            // ACTION_VIEW is given data so resolveActivity has something to match; only the
            // Contacts entry has a known URI, other VIEW entries skip this step.
            if (systemApp.action == Intent.ACTION_VIEW && systemApp.label == "Contacts") {
                intent.data = Uri.parse("content://contacts/people")
            }

            // Apart from Contacts, every ACTION_VIEW entry (Galerie, Calendrier, Chrome, Gmail,
            // Play Store) still has null data here, skips resolveActivity and goes straight to the
            // alternative packages.
            val resolveInfo = if (systemApp.action == Intent.ACTION_VIEW && intent.data == null) null
                else packageManager.resolveActivity(intent, 0)
            // The resolved activity's package is used even if it differs from the hint, and the
            // icon is the activity's icon rather than the application's.
            resolveInfo?.activityInfo?.let { activityInfo ->
                return Pair(
                    activityInfo.packageName,
                    activityInfo.loadIcon(packageManager)
                )
            }
        } catch (e: Exception) {
            // Erreur lors de la résolution
        }

        // 3. Essayer des packages alternatifs selon le label
        val alternativePackages = getAlternativePackages(systemApp.label)
        // Alternatives are tried in list order; a label unknown to getAlternativePackages gives an
        // empty list and falls through to the not-found result.
        for (altPackage in alternativePackages) {
            try {
                val appInfo = packageManager.getApplicationInfo(altPackage, 0)
                val icon = packageManager.getApplicationIcon(appInfo)
                return Pair(altPackage, icon)
            } catch (e: PackageManager.NameNotFoundException) {
                // Package alternatif non trouvé
            }
        }

        // Both halves null means not found; callers test only the package.
        return Pair(null, null)
    }

    /**
     * Retourne des packages alternatifs selon le label de l'application
     */
    private fun getAlternativePackages(label: String): List<String> {
        // Keys must match SystemAppIntent.label exactly, accents included; a renamed label
        // silently gets no alternatives.
        return when (label) {
            "Paramètres" -> listOf("com.android.settings", "com.samsung.android.settings")
            "Téléphone" -> listOf("com.android.dialer", "com.google.android.dialer", "com.samsung.android.dialer")
            "Messages" -> listOf("com.google.android.apps.messaging", "com.android.messaging", "com.samsung.android.messaging")
            "Contacts" -> listOf("com.android.contacts", "com.google.android.contacts", "com.samsung.android.contacts")
            "Appareil photo" -> listOf("com.android.camera2", "com.google.android.GoogleCamera", "com.samsung.android.camera")
            "Galerie" -> listOf("com.google.android.apps.photos", "com.android.gallery3d", "com.samsung.android.gallery3d")
            "Horloge" -> listOf("com.google.android.deskclock", "com.android.deskclock", "com.samsung.android.clock")
            "Calculatrice" -> listOf("com.google.android.calculator", "com.android.calculator2", "com.samsung.android.calculator")
            "Calendrier" -> listOf("com.google.android.calendar", "com.android.calendar", "com.samsung.android.calendar")
            "Chrome" -> listOf("com.android.chrome", "com.chrome.beta", "com.android.browser")
            "Gmail" -> listOf("com.google.android.gm")
            "Play Store" -> listOf("com.android.vending")
            else -> emptyList()
        }
    }

    /**
     * Lance une application système
     */
    fun launchSystemApp(context: Context, packageName: String): Boolean {
        return try {
            // Null when the package is not installed or declares no launcher activity, which
            // routes to the fallback.
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)

            if (launchIntent != null) {
                // Required because the given context may not be an Activity, and starting an
                // activity from a non-Activity context needs a new task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
                true
            } else {
                // Fallback : essayer de lancer avec un intent direct
                launchSystemAppFallback(context, packageName)
            }
        } catch (e: Exception) {
            // Any failure, such as no activity handling the intent, is printed and reported as
            // false instead of propagating.
            e.printStackTrace()
            false
        }
    }

    /**
     * Méthode de fallback pour lancer une app système
     */
    private fun launchSystemAppFallback(context: Context, packageName: String): Boolean {
        return try {
            // Branches test substrings of the package name in order, so
            // "com.google.android.dialer" opens ACTION_DIAL, while a package matching none, such
            // as a calculator, returns false without starting anything; the chosen intent is not
            // tied to packageName, so whichever app handles the action opens.
            when {
                packageName.contains("settings") -> {
                    val intent = Intent(Settings.ACTION_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    true
                }
                packageName.contains("dialer") -> {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    true
                }
                packageName.contains("camera") -> {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    true
                }
                else -> false
            }
        } catch (e: Exception) {
            // A failed start here is printed and returned as false, the same result as an
            // unmatched package.
            e.printStackTrace()
            false
        }
    }
}
