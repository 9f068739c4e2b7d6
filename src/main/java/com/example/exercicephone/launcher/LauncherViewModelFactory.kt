/*
 * Supplies a ViewModelProvider with a LauncherViewModel built from the stored Application and
 * HealthViewModel.
 */
package com.example.exercicephone.launcher

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Crée le LauncherViewModel avec le HealthViewModel dont il dépend.
 */
class LauncherViewModelFactory(
    private val application: Application,
    private val healthViewModel: HealthViewModel
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The result is always a LauncherViewModel, returned through an unchecked cast to T.
        return LauncherViewModel(application, healthViewModel) as T
    }
}
