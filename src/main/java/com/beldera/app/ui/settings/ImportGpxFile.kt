/*
 * Reads the whole selected document into memory through the content resolver, passes the bytes to
 * the repository's GPX upload and reports the outcome in healthStatus, with isImporting held true
 * for the whole call.
 */
package com.beldera.app.ui.settings

import android.content.ContentResolver
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.beldera.app.data.ActivitiesRepository

/**
 * Imports an activity from a GPX file and uploads it through [activitiesRepository].
 */
suspend fun importGpxFile(
    contentResolver: ContentResolver,
    uri: Uri,
    activitiesRepository: ActivitiesRepository,
    isImporting: MutableState<Boolean>,
    healthStatus: MutableState<String?>
) {
    isImporting.value = true
    try {
        val bytes = contentResolver.openInputStream(uri)?.use { stream ->
            stream.readBytes()
        }
        if (bytes == null) {
            healthStatus.value = "Unable to read selected file"
            return
        }

        val result = activitiesRepository.uploadGpxActivity(bytes)
        result.onSuccess { activity ->
            healthStatus.value = "Imported activity from GPX file"
        }.onFailure { throwable ->
            healthStatus.value = throwable.message ?: "Failed to import GPX file"
        }
    } finally {
        // Because this runs in finally, the flag is also cleared on the early unreadable-file
        // return and when reading or uploading throws.
        isImporting.value = false
    }
}
