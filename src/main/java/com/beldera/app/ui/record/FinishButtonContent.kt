/*
 * Shows a Done icon button that calls onFinished, but only while the recording is neither active
 * nor paused.
 */
package com.beldera.app.ui.record

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun FinishButtonContent(
    onFinished: () -> Unit,
    state: State<RecordUiState>
) {
    val uiState = state.value
    // Both flags must be false for the button to appear, so isRecording=false with isPaused=true
    // still shows nothing.
    if (!uiState.isRecording && !uiState.isPaused) {
        IconButton(onClick = onFinished) {
            Icon(
                imageVector = Icons.Default.Done,
                contentDescription = "Finish"
            )
        }
    }
}
