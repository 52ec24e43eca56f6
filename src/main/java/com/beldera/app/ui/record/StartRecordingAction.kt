/*
 * Starts recording when either location permission is already held, and otherwise requests both
 * permissions through the supplied launcher.
 */
package com.beldera.app.ui.record

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

internal class StartRecordingAction(
    private val context: Context,
    private val viewModel: RecordActivityViewModel,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) : () -> Unit {

    override fun invoke() {
        val fineLocationGranted = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseLocationGranted = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Coarse location alone is enough, so with fine denied and coarse granted start() runs
        // without any prompt.
        if (fineLocationGranted || coarseLocationGranted) {
            viewModel.start()
        } else {
            // This branch only launches the permission request and does not call start() itself.
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }
}
