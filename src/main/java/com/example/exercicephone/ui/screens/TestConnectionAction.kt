/*
 * Tests the VPS connection from a UI callback in a coroutine on the given scope. The result
 * becomes a message prefixed ✅ for either success kind or ❌ for an error.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

import com.example.exercicephone.data.VPSBackupManager
import com.example.exercicephone.data.VPSResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TestConnectionAction(
    private val scope: CoroutineScope,
    private val isTesting: MutableState<Boolean>,
    private val testResult: MutableState<String?>,
    private val vpsManager: VPSBackupManager
) : () -> Unit {

    override fun invoke() {
        // These are set synchronously, before the coroutine starts, so the UI shows the testing
        // state and drops the previous message at once.
        isTesting.value = true
        testResult.value = null

        scope.launch {
            val result = vpsManager.testConnection()
            when (result) {
                is VPSResult.Success -> {
                    testResult.value = "✅ ${result.message}"
                }
                is VPSResult.SuccessWithFile -> {
                    testResult.value = "✅ ${result.message}"
                }
                is VPSResult.Error -> {
                    testResult.value = "❌ ${result.message}"
                }
            }
            isTesting.value = false
        }
    }
}
