/*
 * Lets the user pick and save a distance unit, and groups the Health Connect and GPX import
 * actions. The unit choice stays in local state until Save passes it to saveUserSettings. The
 * Health Connect buttons check SDK availability, request permissions through a remembered
 * launcher, or start importHealthConnectWorkouts. The GPX button opens a document picker whose
 * result goes to importGpxFile. These helpers get MutableState holders rather than values. Every
 * button except the two unit choices is disabled while isSaving or isImporting is true; the unit
 * choices follow isSaving only.
 */
package com.beldera.app.ui.settings

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.AuthRepository
import com.beldera.app.data.User
import com.beldera.app.health.HealthConnectManager
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.RowScope

/**
 * Each button label lambda is kept in a top-level val, so the same instance is passed on every
 * recomposition.
 */
private val connectHealthConnectButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Connect Health Connect")
}

private val browseWorkoutsButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Browse workouts to import")
}

private val importGpxButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Import GPX file")
}

private val openHealthConnectButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Open Health Connect")
}

/**
 * Private top-level declarations are scoped to their file, so this does not clash with the
 * backButtonContent of the import screen.
 */
private val backButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Back")
}

@Composable
fun SettingsScreen(
    user: User?,
    onBack: () -> Unit,
    onUserUpdated: (User) -> Unit,
    onShowHealthImport: () -> Unit
) {
    val context = LocalContext.current
    // Built from the application context and remembered, so one repository lives for as long as
    // this screen stays in composition.
    val repository = remember { AuthRepository(context.applicationContext) }
    val scope = rememberCoroutineScope()

    // Starts from the user's preferredUnit, or "miles" when there is no user or no preference.
    // remember has no key, so a different user passed in later does not reset the choice. The
    // strings "km" and "miles" must match the comparisons in the unit buttons.
    val selectedUnitState = remember { mutableStateOf(user?.preferredUnit ?: "miles") }
    var selectedUnit by selectedUnitState
    val isSavingState = remember { mutableStateOf(false) }
    var isSaving by isSavingState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val manager = remember { HealthConnectManager(context.applicationContext) }
    val activitiesRepo = remember { ActivitiesRepository() }
    val healthStatusState = remember { mutableStateOf<String?>(null) }
    var healthStatus by healthStatusState
    val isImportingState = remember { mutableStateOf(false) }
    var isImporting by isImportingState

    // register a permission launcher using the contract provided by the client
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = PermissionController.createRequestPermissionResultContract()
    ) { granted ->
        Log.d("HealthConnect", "permissionLauncher result: $granted")
        // The callback gets the set of granted permissions. Only when it contains every entry of
        // HealthConnectManager.PERMISSIONS is the app reported as connected; a partial grant
        // counts as not granted.
        if (granted.containsAll(HealthConnectManager.PERMISSIONS)) {
            healthStatus = "Health Connect connected"
        } else {
            healthStatus = "Health Connect permissions not granted"
        }
    }

    val gpxPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri == null) {
            healthStatus = "No file selected"
            return@rememberLauncherForActivityResult
        }

        // The resolver is read here, on the callback, and handed to the coroutine together with
        // the isImporting and healthStatus holders.
        val resolver = context.contentResolver
        scope.launch {
            importGpxFile(resolver, uri, activitiesRepo, isImportingState, healthStatusState)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = "Settings",
            style = MaterialTheme.typography.headlineSmall
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = "Distance units",
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(8.dp))
        // These buttons only change selectedUnit locally; nothing is stored until Save.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            Button(
                onClick = { selectedUnit = "km" },
                modifier = Modifier.weight(1f),
                enabled = !isSaving
            ) {
                Text(if (selectedUnit == "km") "Kilometers (selected)" else "Kilometers")
            }
            // A zero-height spacer with weight 0.1 beside two weight-1 buttons splits the row 1 :
            // 0.1 : 1. In a 210 dp row that gives 100 dp buttons and a 10 dp gap.
            Spacer(modifier = Modifier.height(0.dp).weight(0.1f))
            Button(
                onClick = { selectedUnit = "miles" },
                modifier = Modifier.weight(1f),
                enabled = !isSaving
            ) {
                Text(if (selectedUnit == "miles") "Miles (selected)" else "Miles")
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // errorState is also passed to saveUserSettings, and Save clears it before each attempt.
        error?.let {
            Text(text = it, color = MaterialTheme.colorScheme.error)
            Spacer(modifier = Modifier.height(8.dp))
        }

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = "Health Connect",
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            Button(
                onClick = {
                    // check SDK availability for Health Connect
                    val provider = HealthConnectClient.getSdkStatus(context, "com.google.android.apps.healthdata")
                    Log.d("HealthConnect", "getSdkStatus = $provider")
                    when (provider) {
                        // getSdkStatus is given the provider package name, and its result selects
                        // one of three paths: unavailable, update required, or anything else.
                        HealthConnectClient.SDK_UNAVAILABLE -> {
                            healthStatus = "Health Connect not available on this device"
                        }
                        HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> {
                            // try to open Play Store to update provider
                            try {
                                // The intent is pinned to the Play Store package. If no activity
                                // can handle it, startActivity throws and the catch sets the
                                // fallback message. The "please update" status is set only after
                                // startActivity returns.
                                val uri = Uri.parse("market://details?id=com.google.android.apps.healthdata&url=healthconnect%3A%2F%2Fonboarding")
                                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                                    setPackage("com.android.vending")
                                }
                                context.startActivity(intent)
                                healthStatus = "Please update Health Connect, then return to this screen"
                            } catch (e: Exception) {
                                healthStatus = "Unable to open Play Store for Health Connect update"
                            }
                        }
                        else -> {
                            // Every other status, including available, goes to the permission
                            // check, which gets the launcher and the status holder so it can ask
                            // for missing permissions.
                            scope.launch {
                                checkHealthConnectPermissions(manager, permissionLauncher, healthStatusState)
                            }
                        }
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !isSaving && !isImporting,
                content = connectHealthConnectButtonContent
            )
            Spacer(modifier = Modifier.height(0.dp).weight(0.1f))
            // This path only asks createClientOrNull for a client. It does not check the SDK
            // status or request permissions itself.
            Button(
                onClick = {
                    val client = manager.createClientOrNull()
                    if (client == null) {
                        // With no client, no coroutine starts, so isImporting never turns on.
                        healthStatus = "Health Connect not available on this device"
                        return@Button
                    }

                    scope.launch {
                        importHealthConnectWorkouts(
                            healthManager = manager,
                            client = client,
                            activitiesRepository = activitiesRepo,
                            healthStatus = healthStatusState,
                            isImporting = isImportingState
                        )
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !isSaving && !isImporting
            ) {
                // The spinner replaces the label only while isImporting is true. The import
                // routines toggle that flag through the state they are given.
                if (isImporting) {
                    CircularProgressIndicator(modifier = Modifier.height(20.dp))
                } else {
                    Text("Import workouts")
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
        // Opens the separate import flow through the caller's callback; no availability check is
        // made here.
        Button(
            onClick = onShowHealthImport,
            enabled = !isSaving && !isImporting,
            content = browseWorkoutsButtonContent
        )

        Button(
            onClick = {
                gpxPickerLauncher.launch(arrayOf("*/*"))
            },
            enabled = !isSaving && !isImporting,
            content = importGpxButtonContent
        )

        Spacer(modifier = Modifier.height(8.dp))
        Button(
            onClick = {
                // open Health Connect settings so user can grant the app access
                try {
                    // Starting the activity can throw when nothing handles this action; the catch
                    // turns that into a status message instead of a crash.
                    val settingsIntent = Intent(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS)
                    context.startActivity(settingsIntent)
                } catch (e: Exception) {
                    healthStatus = "Unable to open Health Connect settings"
                }
            },
            enabled = !isSaving && !isImporting,
            content = openHealthConnectButtonContent
        )

        // A single status line serves the connect, import, GPX and settings actions; whichever
        // writes last is what the user sees.
        healthStatus?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = it, style = MaterialTheme.typography.bodySmall)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            Button(
                onClick = onBack,
                modifier = Modifier.weight(1f),
                enabled = !isSaving && !isImporting,
                content = backButtonContent
            )
            Spacer(modifier = Modifier.height(0.dp).weight(0.1f))
            // Without a user there is nothing to save: Save just goes back and drops the unit
            // choice.
            Button(
                onClick = {
                    val currentUser = user
                    if (currentUser == null) {
                        onBack()
                        return@Button
                    }
                    isSaving = true
                    error = null
                    scope.launch {
                        // isSaving is set before the launch, so every button except the unit
                        // choices is disabled at once. saveUserSettings must clear it through the
                        // state it receives, or they stay disabled.
                        saveUserSettings(
                            repository = repository,
                            selectedUnit = selectedUnitState,
                            isSaving = isSavingState,
                            onUserUpdated = onUserUpdated,
                            onBack = onBack,
                            error = errorState
                        )
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !isSaving && !isImporting
            ) {
                // Shows a spinner in place of the label while isSaving is true.
                if (isSaving) {
                    CircularProgressIndicator(modifier = Modifier.height(20.dp))
                } else {
                    Text("Save")
                }
            }
        }
    }
}
