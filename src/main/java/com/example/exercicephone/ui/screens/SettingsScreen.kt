/*
 * Builds the settings page as one scrolling column of sections. The dialogs are drawn after it,
 * each shown while its flag is set. Every value a control shows is held in remembered state,
 * seeded once from the view model, the preferences manager or the backup scheduler. Controls
 * receive handlers built by helper functions, and these take the states they should update. One
 * effect at entry loads the backup status, the Health Connect permissions and, when a server is
 * configured, the list of remote backups. Backup actions run on a shared coroutine scope and
 * report progress through the string states.
 */
package com.example.exercicephone.ui.screens

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.AutoBackupScheduler
import com.example.exercicephone.data.BackupManager
import com.example.exercicephone.data.HealthConnectPermissionStatus
import com.example.exercicephone.data.RestoreManager
import com.example.exercicephone.data.VPSBackupManager
import com.example.exercicephone.data.VPSResult
import com.example.exercicephone.data.models.BackupInfo
import com.example.exercicephone.data.models.SyncInterval
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosSectionHeader
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.launch

/**
 * The app's settings: appearance, sounds and vibrations, the assistant, Health Connect, the
 * bracelet, tracked apps and backups (local, automatic and on the user's server). Each control is
 * one of the handler pieces of this package; the dialogs open from flags held here.
 */
@Composable
fun SettingsScreen(navController: NavController, viewModel: HealthViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These managers are created once per entry into composition, from the current context, and
    // every section and dialog shares them.
    val prefsManager = remember { AppPreferencesManager(context) }
    val backupManager = remember { BackupManager(context) }
    val restoreManager = remember { RestoreManager(context) }
    val vpsManager = remember { VPSBackupManager(context) }
    val scheduler = remember { AutoBackupScheduler(context) }

    // Seeded once; later changes reach the page only through these states, which the handlers
    // passed to each control receive.
    val darkTheme = remember { mutableStateOf(viewModel.isDarkTheme()) }
    val soundEnabled = remember { mutableStateOf(viewModel.isSoundEnabled()) }
    val soundType = remember { mutableStateOf(viewModel.getTimerSoundType()) }
    val vibrationEnabled = remember { mutableStateOf(viewModel.isVibrationEnabled()) }
    val vibrationIntensity = remember { mutableStateOf(viewModel.getVibrationIntensity()) }
    val vibrationCustomAmplitude = remember { mutableStateOf(viewModel.getVibrationCustomAmplitude()) }
    val ttsEngine = remember { mutableStateOf(prefsManager.getTTSEngine()) }
    val openAIVoice = remember { mutableStateOf(prefsManager.getOpenAIVoice()) }
    val openAIModel = remember { mutableStateOf(prefsManager.getOpenAIModel()) }
    val ttsSpeed = remember { mutableStateOf(prefsManager.getTTSSpeed()) }
    // Starts at MINUTES_15 whenever the screen enters composition; this screen reads no stored
    // value for it.
    val selectedSyncInterval = remember { mutableStateOf(SyncInterval.MINUTES_15) }

    // Each flag shows one dialog. The dialogs are drawn after the column, so they appear above the
    // page.
    val showApiKeyDialog = remember { mutableStateOf(false) }
    val showModelDialog = remember { mutableStateOf(false) }
    val showTTSDialog = remember { mutableStateOf(false) }
    val showVoiceDialog = remember { mutableStateOf(false) }
    val showSoundTypeDialog = remember { mutableStateOf(false) }
    val showConfigDialog = remember { mutableStateOf(false) }
    val showTimePickerDialog = remember { mutableStateOf(false) }
    val showBackupsList = remember { mutableStateOf(false) }
    val showRestoreDialog = remember { mutableStateOf(false) }

    // Filled by refreshPermissions; null means no check has finished yet.
    val isCheckingPermissions = remember { mutableStateOf(false) }
    val healthConnectPermissions = remember { mutableStateOf<HealthConnectPermissionStatus?>(null) }
    val isRunningTest = remember { mutableStateOf(false) }
    val debugResult = remember { mutableStateOf("") }

    val autoBackupEnabled = remember { mutableStateOf(scheduler.isAutoBackupEnabled()) }
    val backupHour = remember { mutableStateOf(scheduler.getBackupHour()) }
    val backupMinute = remember { mutableStateOf(scheduler.getBackupMinute()) }
    val autoUploadVPS = remember { mutableStateOf(scheduler.isAutoUploadToVPSEnabled()) }
    val wifiOnly = remember { mutableStateOf(scheduler.isWifiOnly()) }
    // Read once here and replaced by AutoBackupEnabledChanged, which receives this state along
    // with the hour and minute.
    val nextBackupInfo = remember { mutableStateOf<String?>(scheduler.getNextBackupInfo()) }
    val lastBackupStatus = remember { mutableStateOf<String?>(null) }
    val isSearching = remember { mutableStateOf(false) }
    val searchProgress = remember { mutableStateOf("") }
    val availableBackups = remember { mutableStateOf<List<BackupInfo>>(emptyList()) }
    val lastBackupResult = remember { mutableStateOf("") }
    val selectedBackup = remember { mutableStateOf<BackupInfo?>(null) }
    val isRestoring = remember { mutableStateOf(false) }
    val restoreProgress = remember { mutableStateOf("") }
    val isTesting = remember { mutableStateOf(false) }
    val testResult = remember { mutableStateOf<String?>(null) }
    val isUploading = remember { mutableStateOf(false) }
    val uploadResult = remember { mutableStateOf<String?>(null) }
    val uploadProgress = remember { mutableStateOf<String?>(null) }
    val remoteBackups = remember { mutableStateOf<List<BackupInfo>>(emptyList()) }
    val isLoadingRemote = remember { mutableStateOf(false) }

    // Scanning, connecting and fine location are requested together in a single prompt.
    val bluetoothPermissions = remember {
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
    }
    // The callback is empty, so the grant result is not read on this screen.
    val bluetoothPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    // Keyed on Unit, so it runs once per entry. The auto-backup status is loaded first, then the
    // permission check, then the remote backups.
    LaunchedEffect(Unit) {
        AutoBackupStatusLoader(scheduler, lastBackupStatus)(this)
        refreshPermissions(scope, context, isCheckingPermissions, healthConnectPermissions)
        if (vpsManager.isConfigured()) {
            // The loading flag is set before the request starts, so "Chargement..." is visible
            // while it runs.
            isLoadingRemote.value = true
            loadRemoteBackups(vpsManager, remoteBackups, isLoadingRemote)
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark).verticalScroll(rememberScrollState())) {
        KinosDetailHeader(title = "Paramètres", onBackClick = { navController.popBackStack() }, actionIcon = null)

        KinosSectionHeader(title = "Apparence")
        SettingsCard {
            SettingsSwitch("Thème sombre", darkTheme.value, ThemeChangeHandler(viewModel, darkTheme))
        }

        KinosSectionHeader(title = "Sons et vibrations")
        SettingsCard {
            SettingsSwitch("Sons du minuteur", soundEnabled.value, SoundEnabledChangeHandler(viewModel, soundEnabled))
            SettingsRow("Type de son", soundType.value, ShowSoundTypeDialogAction(showSoundTypeDialog))
            // The handler receives the intensity and amplitude states too, so turning vibration on
            // or off can update them as well.
            SettingsSwitch("Vibrations", vibrationEnabled.value, VibrationEnabledChangeHandler(viewModel, context, vibrationEnabled, vibrationIntensity, vibrationCustomAmplitude))
            if (vibrationEnabled.value) {
                val onIntensityChange = VibrationIntensityChangeHandler(viewModel, context, vibrationIntensity, vibrationCustomAmplitude)
                Row {
                    // Each pair maps a stored value to its label, and a chip is selected when the
                    // state equals its value.
                    listOf("LIGHT" to "Légère", "MEDIUM" to "Moyenne", "STRONG" to "Forte", "CUSTOM" to "Perso").forEach { (value, label) ->
                        FilterChip(
                            selected = vibrationIntensity.value == value,
                            onClick = VibrationIntensityClick(onIntensityChange, value),
                            label = { VibrationIntensityLabel(vibrationIntensity.value, value, label)() },
                            modifier = Modifier.padding(end = 4.dp)
                        )
                    }
                }
                // The slider appears only for "CUSTOM". Its range of 1 to 255 matches the
                // amplitude range of Android vibration effects, and the stored Int is turned into
                // a Float for display.
                if (vibrationIntensity.value == "CUSTOM") {
                    Slider(
                        value = vibrationCustomAmplitude.value.toFloat(),
                        onValueChange = VibrationAmplitudeChange(CustomAmplitudeChangeHandler(vibrationCustomAmplitude)),
                        valueRange = 1f..255f
                    )
                    TextButton(onClick = TestCustomVibrationAction(viewModel, context, vibrationCustomAmplitude)) { Text("Tester") }
                }
            }
        }

        KinosSectionHeader(title = "Assistant")
        SettingsCard {
            // Reads the stored key on every composition and shows only whether it is set. Closing
            // the key dialog recomposes the screen, so a saved key is reflected right away.
            SettingsRow("Clé API OpenAI", if (prefsManager.getOpenAIApiKey().isNullOrBlank()) "Non configurée" else "Configurée", ShowApiKeyDialogClick(showApiKeyDialog))
            SettingsRow("Modèle", openAIModel.value, ShowModelDialogAction(showModelDialog))
            SettingsRow("Synthèse vocale", ttsEngine.value, ShowTtsDialogAction(showTTSDialog))
            SettingsRow("Voix", openAIVoice.value, ShowVoiceDialogAction(showVoiceDialog))
            // String.format uses the default locale, so 1.5 reads "1,5x" on a French device.
            Text("Vitesse de lecture : ${"%.1f".format(ttsSpeed.value)}x", color = OnBackgroundDark)
            // Playback speed runs from half speed to double speed.
            Slider(value = ttsSpeed.value, onValueChange = TtsSpeedChangeHandler(prefsManager, ttsSpeed), valueRange = 0.5f..2f)
        }

        KinosSectionHeader(title = "Health Connect")
        SettingsCard {
            val permissions = healthConnectPermissions.value
            // A running check wins over everything else, then a missing result, then the status
            // error. Otherwise the counts are shown, such as "3/5 permissions accordées".
            Text(
                when {
                    isCheckingPermissions.value -> "Vérification..."
                    permissions == null -> "Permissions inconnues"
                    else -> permissions.error ?: "${permissions.grantedPermissions}/${permissions.requiredPermissions} permissions accordées"
                },
                color = OnBackgroundVariant
            )
            Row {
                TextButton(onClick = RefreshHealthPermissions(scope, context, isCheckingPermissions, healthConnectPermissions)) { Text("Actualiser") }
                TextButton(onClick = LaunchHealthConnectSettings(scope, context)) { Text("Ouvrir Health Connect") }
            }
            Row {
                // Both buttons share isRunningTest and debugResult, so while either runs both are
                // disabled, and the last one to finish sets the text.
                OutlinedButton(onClick = HealthConnectTestClick(scope, viewModel, isRunningTest, debugResult), enabled = !isRunningTest.value) { SettingsButtonContent() }
                OutlinedButton(onClick = HealthConnectDiagnosticClick(scope, viewModel, isRunningTest, debugResult), enabled = !isRunningTest.value, modifier = Modifier.padding(start = 8.dp)) { InfoButtonContent() }
            }
            if (debugResult.value.isNotEmpty()) Text(debugResult.value, color = OnBackgroundVariant)
        }

        KinosSectionHeader(title = "Bracelet")
        SettingsCard {
            SettingsRow("Bracelet connecté", "Ouvrir", NavigateBraceletClick(navController))
            // The launcher asks for all three permissions in the array.
            TextButton(onClick = BluetoothPermissionRequestClick(bluetoothPermissionLauncher, bluetoothPermissions)) { Text("Autoriser le Bluetooth") }
            Text("Synchronisation", color = OnBackgroundDark)
            Row {
                // One chip per SyncInterval entry, in declaration order; each click builds a
                // handler and calls it with that interval.
                SyncInterval.entries.forEach { interval ->
                    FilterChip(
                        selected = selectedSyncInterval.value == interval,
                        onClick = { SyncIntervalChangeHandler(selectedSyncInterval)(interval) },
                        label = { Text(interval.label) },
                        modifier = Modifier.padding(end = 4.dp)
                    )
                }
            }
        }

        KinosSectionHeader(title = "Applications")
        SettingsCard {
            // Opens the "appSelection" route directly.
            SettingsRow("Applications suivies", "Choisir", { navController.navigate("appSelection") })
        }

        KinosSectionHeader(title = "Sauvegardes")
        SettingsCard {
            // The handler receives the hour, minute and next-backup states as well as the switch
            // state.
            SettingsSwitch("Sauvegarde automatique", autoBackupEnabled.value, AutoBackupEnabledChanged(scheduler, autoBackupEnabled, backupHour, backupMinute, nextBackupInfo))
            if (autoBackupEnabled.value) {
                // Zero-padded to two digits: hour 7 and minute 5 read "07:05".
                SettingsRow("Heure", "%02d:%02d".format(backupHour.value, backupMinute.value), AutoBackupTimePickerOpen(showTimePickerDialog))
                SettingsSwitch("Envoyer sur le serveur", autoUploadVPS.value, AutoBackupVpsUploadChanged(scheduler, autoUploadVPS))
                SettingsSwitch("Wi-Fi uniquement", wifiOnly.value, AutoBackupWifiOnlyChanged(scheduler, wifiOnly))
            }
            nextBackupInfo.value?.let { Text(it, color = OnBackgroundVariant) }
            lastBackupStatus.value?.let { Text(it, color = OnBackgroundVariant) }
            Row {
                TextButton(onClick = { scheduler.runBackupNow() }) { Text("Sauvegarder maintenant") }
                // Disabled while isSearching is true, so a second search cannot start while one is
                // running.
                TextButton(onClick = { SearchBackupsAction(scope, isSearching, backupManager, searchProgress, availableBackups, lastBackupResult); ShowBackupsListAction(showBackupsList) }, enabled = !isSearching.value) {
                    Text("Restaurer")
                }
            }
            if (isSearching.value) Text(searchProgress.value, color = OnBackgroundVariant)
            if (isRestoring.value) Text(restoreProgress.value, color = OnBackgroundVariant)
            if (lastBackupResult.value.isNotEmpty()) Text(lastBackupResult.value, color = OnBackgroundDark)
        }
        SettingsCard {
            // The label reads the stored URL on each composition, so a URL saved in the dialog
            // shows up once the dialog closes.
            SettingsRow("Serveur de sauvegarde", vpsManager.getVpsUrl() ?: "Non configuré", ShowConfigDialogAction(showConfigDialog))
            Row {
                TextButton(onClick = TestConnectionAction(scope, isTesting, testResult, vpsManager), enabled = !isTesting.value) { Text("Tester la connexion") }
                TextButton(onClick = UploadBackupAction(scope, isUploading, uploadResult, backupManager, vpsManager, uploadProgress), enabled = !isUploading.value) { Text("Envoyer") }
            }
            // Upload progress is listed only while an upload runs; null entries are dropped, so at
            // most three lines appear.
            listOfNotNull(testResult.value, uploadProgress.value.takeIf { isUploading.value }, uploadResult.value).forEach { Text(it, color = OnBackgroundVariant) }
            if (isLoadingRemote.value) Text("Chargement...", color = OnBackgroundVariant)
            // A server backup is downloaded into the backup folder, then restored like a local one.
            remoteBackups.value.forEach { backup ->
                Text("☁️ ${backup.fileName} • ${backup.backupDate}", color = OnBackgroundVariant, modifier = Modifier.clickable {
                    // A SuccessWithFile result selects a copy of the backup that points at the
                    // downloaded file. An Error is shown in uploadResult. A plain Success leaves
                    // the dialogs closed.
                    scope.launch {
                        when (val result = vpsManager.downloadBackup(backup.fileName)) {
                            is VPSResult.SuccessWithFile -> SelectBackupAction(backup.copy(filePath = result.file.absolutePath), selectedBackup, showBackupsList, showRestoreDialog)
                            is VPSResult.Error -> uploadResult.value = "❌ ${result.message}"
                            is VPSResult.Success -> {}
                        }
                    }
                }.padding(vertical = 8.dp))
            }
        }
    }

    // Each dialog closes itself by clearing the flag it receives.
    if (showApiKeyDialog.value) ApiKeyDialog(showApiKeyDialog, prefsManager, scope)
    if (showModelDialog.value) {
        // The built action updates the shown model and stores it; ChoiceDialog closes after
        // running it.
        ChoiceDialog("Modèle", listOf("gpt-4o-mini", "gpt-4o", "gpt-3.5-turbo"), openAIModel.value, showModelDialog) { ModelSelectionClick({ openAIModel.value = it; prefsManager.setOpenAIModel(it) }, it) }
    }
    if (showTTSDialog.value) {
        ChoiceDialog("Synthèse vocale", listOf("android", "openai"), ttsEngine.value, showTTSDialog) { TtsEngineSelectAction({ ttsEngine.value = it; prefsManager.setTTSEngine(it) }, it) }
    }
    if (showVoiceDialog.value) {
        // Here the action is written inline instead of being built by a helper; it updates the
        // state and stores the voice.
        ChoiceDialog("Voix", listOf("alloy", "echo", "fable", "onyx", "nova", "shimmer"), openAIVoice.value, showVoiceDialog) { voice -> { openAIVoice.value = voice; prefsManager.setOpenAIVoice(voice) } }
    }
    if (showSoundTypeDialog.value) {
        // The built action gets the context along with the setter, which updates the shown type
        // and the view model.
        ChoiceDialog("Type de son", listOf("BEEP", "BEEP2", "DING", "CLICK", "NOTIFICATION"), soundType.value, showSoundTypeDialog) { SoundTypePreviewAction({ soundType.value = it; viewModel.setTimerSoundType(it) }, it, context) }
    }
    if (showConfigDialog.value) VpsConfigDialog(showConfigDialog, vpsManager)
    if (showTimePickerDialog.value) {
        // Seeded from the current hour and minute and shown on a 24-hour dial.
        val timeState = rememberTimePickerState(backupHour.value, backupMinute.value, is24Hour = true)
        AlertDialog(
            onDismissRequest = { showTimePickerDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    backupHour.value = timeState.hour
                    backupMinute.value = timeState.minute
                    showTimePickerDialog.value = false
                    AutoBackupEnabledChanged(scheduler, autoBackupEnabled, backupHour, backupMinute, nextBackupInfo)(true)
                }) { Text("OK") }
            },
            text = { TimePicker(state = timeState) }
        )
    }
    if (showBackupsList.value) {
        AlertDialog(
            onDismissRequest = { HideBackupsListAction(showBackupsList) },
            title = { Text("Sauvegardes") },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    if (isSearching.value) Text(searchProgress.value)
                    availableBackups.value.forEach { backup ->
                        Text(
                            "${backup.fileName}\n${backup.backupDate} • ${backup.notesCount} notes",
                            modifier = Modifier.fillMaxWidth().clickable { SelectBackupAction(backup, selectedBackup, showBackupsList, showRestoreDialog) }.padding(vertical = 8.dp)
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = { HideBackupsListAction(showBackupsList) }) { Text("Fermer") } }
        )
    }
    // Both conditions are required, so the dialog never opens without a backup to name.
    if (showRestoreDialog.value && selectedBackup.value != null) {
        AlertDialog(
            onDismissRequest = { HideRestoreDialogAction(showRestoreDialog) },
            title = { Text("Restaurer ?") },
            text = { Text("Les données actuelles seront remplacées par ${selectedBackup.value?.fileName}.") },
            confirmButton = {
                TextButton(onClick = { RestoreBackupAction(scope, isRestoring, restoreManager, selectedBackup, restoreProgress, lastBackupResult, showRestoreDialog) }, enabled = !isRestoring.value) { Text("Restaurer") }
            },
            dismissButton = { TextButton(onClick = { HideRestoreDialogAction(showRestoreDialog) }) { Text("Annuler") } }
        )
    }
}

@Composable
private fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    // The padding here is shared by every section card, and the content runs in the card's
    // ColumnScope.
    KinosGlassCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), content = content)
}

@Composable
private fun SettingsSwitch(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = OnBackgroundDark, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

@Composable
private fun SettingsRow(label: String, value: String, onClick: () -> Unit) {
    // The whole row is clickable, not only the value text.
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp)) {
        Text(label, color = OnBackgroundDark, modifier = Modifier.weight(1f))
        Text(value, color = OnBackgroundVariant)
    }
}

/** A list of options, each row running the action built for it; any choice closes the dialog. */
@Composable
private fun ChoiceDialog(title: String, options: List<String>, selected: String, show: MutableState<Boolean>, actionFor: (String) -> () -> Unit) {
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(title) },
        text = {
            Column {
                // actionFor runs for each option on every composition, and every row gets its own
                // action.
                options.forEach { option ->
                    val action = actionFor(option)
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { action(); show.value = false },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected = option == selected, onClick = { action(); show.value = false })
                        Text(option)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { show.value = false }) { Text("Fermer") } }
    )
}

@Composable
private fun ApiKeyDialog(show: MutableState<Boolean>, prefsManager: AppPreferencesManager, scope: kotlinx.coroutines.CoroutineScope) {
    val context = LocalContext.current
    // Seeded from the stored key, or "" when none is stored; edits stay local until they are
    // saved.
    val tempApiKey = remember { mutableStateOf(prefsManager.getOpenAIApiKey() ?: "") }
    val showKey = remember { mutableStateOf(false) }
    val isTestingKey = remember { mutableStateOf(false) }
    val testResult = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text("Clé API OpenAI") },
        text = {
            Column {
                OutlinedTextField(
                    value = tempApiKey.value,
                    onValueChange = { tempApiKey.value = it },
                    singleLine = true,
                    visualTransformation = if (showKey.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    trailingIcon = { ApiKeyDialogVisibilityToggle(showKey) }
                )
                OutlinedButton(
                    onClick = ApiKeyDialogTestConnectionClick(scope, tempApiKey, isTestingKey, testResult, prefsManager, context),
                    enabled = !isTestingKey.value
                ) { ApiKeyDialogTestButtonContent(isTestingKey) }
                testResult.value?.let { Text(it) }
            }
        },
        confirmButton = {
            TextButton(onClick = { prefsManager.saveOpenAIApiKey(tempApiKey.value.trim()); show.value = false }) { Text("Enregistrer") }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text("Annuler") } }
    )
}

@Composable
private fun VpsConfigDialog(show: MutableState<Boolean>, vpsManager: VPSBackupManager) {
    val url = remember { mutableStateOf(vpsManager.getVpsUrl() ?: "") }
    // The token field always starts empty, so the stored token is never shown.
    val token = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text("Serveur de sauvegarde") },
        text = {
            Column {
                OutlinedTextField(value = url.value, onValueChange = { url.value = it }, label = { Text("URL") }, singleLine = true)
                OutlinedTextField(value = token.value, onValueChange = { token.value = it }, label = { Text("Jeton API") }, singleLine = true, visualTransformation = PasswordVisualTransformation())
            }
        },
        confirmButton = {
            TextButton(onClick = {
                vpsManager.setVpsUrl(url.value.trim())
                if (token.value.isNotBlank()) vpsManager.setApiToken(token.value.trim())
                show.value = false
            }) { Text("Enregistrer") }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text("Annuler") } }
    )
}
