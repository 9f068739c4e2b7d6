package com.example.exercicephone.launcher.data

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.provider.Settings

/**
 * Liste, lance et filtre les applications installées pour le launcher.
 */
class AppManager(private val context: Context) {

    /**
     * Applications ayant une activité de lancement, triées par nom. Sans les applications système,
     * les applications système courantes de SystemAppsProvider sont ajoutées.
     */
    fun getInstalledApps(includeSystemApps: Boolean): List<AppInfo> {
        val packageManager = context.packageManager
        val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val apps = packageManager.queryIntentActivities(launcherIntent, 0).mapNotNull { info ->
            val appInfo = info.activityInfo.applicationInfo
            val isSystemApp = appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
            if (isSystemApp && !includeSystemApps) return@mapNotNull null
            AppInfo(
                packageName = info.activityInfo.packageName,
                label = info.loadLabel(packageManager).toString(),
                icon = info.loadIcon(packageManager),
                isSystemApp = isSystemApp
            )
        }
        val systemApps = if (includeSystemApps) emptyList() else SystemAppsProvider.getAvailableSystemApps(context)
        return (apps + systemApps).sortedBy { it.label.lowercase() }
    }

    fun launchApp(packageName: String) {
        SystemAppsProvider.launchSystemApp(context, packageName)
    }

    fun openAppSettings(packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Applications dont le nom ou le paquet contient la requête, sans tenir compte de la casse.
     */
    fun filterApps(apps: List<AppInfo>, query: String): List<AppInfo> {
        val q = query.trim()
        return apps.filter { it.label.contains(q, ignoreCase = true) || it.packageName.contains(q, ignoreCase = true) }
    }
}
