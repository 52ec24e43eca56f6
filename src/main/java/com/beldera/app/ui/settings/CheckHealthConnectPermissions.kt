package com.beldera.app.ui.settings

import android.util.Log

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.beldera.app.health.HealthConnectManager

/**
 * Checks Health Connect availability and, if needed,
 * asks for the required permissions and updates [healthStatus]
 * with a user-friendly message.
 *
 * This must be called from a coroutine (LaunchedEffect or scope.launch).
 */
suspend fun checkHealthConnectPermissions(
    healthManager: HealthConnectManager,
    permissionLauncher: ManagedActivityResultLauncher<Set<String>, Set<String>>,
    healthStatus: MutableState<String?>
) {
    // A null client means Health Connect is unavailable, so stop before touching permissions.
    val client = healthManager.createClientOrNull()
    if (client == null) {
        healthStatus.value = "Health Connect not available on this device"
        return
    }

    val alreadyGranted = client.permissionController.getGrantedPermissions()
    Log.d("HealthConnect", "alreadyGranted = $alreadyGranted")
    // Counts as connected only when every permission in PERMISSIONS is granted; a partial grant
    // still triggers a request.
    if (alreadyGranted.containsAll(HealthConnectManager.PERMISSIONS)) {
        healthStatus.value = "Health Connect connected"
    } else {
        healthStatus.value = "Requesting Health Connect permissions..."
        // launch returns at once, so the status stays at the requesting message; the grant result
        // comes back through the launcher's callback.
        permissionLauncher.launch(HealthConnectManager.PERMISSIONS)
    }
}
