/*
 * Exposes the bracelet manager's syncAllData as a no-argument callback for a button click.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.bracelet.ZalleLinBraceletManager

class SyncBraceletClick(
    private val braceletManager: ZalleLinBraceletManager
) : () -> Unit {
    override fun invoke() = braceletManager.syncAllData()
}
