/*
 * Draws a GPS status icon whose shape and tint depend only on isRecording, reread from the state
 * on each recomposition.
 */
package com.beldera.app.ui.record

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beldera.app.ui.theme.cakeGreen

@Composable
internal fun RecordStatusIconContent(state: State<RecordUiState>) {
    val uiState = state.value
    // Only isRecording is consulted here, so the paused flag has no effect on which icon is shown.
    val icon = if (uiState.isRecording) Icons.Default.LocationOn else Icons.Default.LocationOff
    // When not recording, the tint is onSurface at 40% alpha, which gives a dimmed icon, and while
    // recording it is cakeGreen.
    val color = if (uiState.isRecording) cakeGreen else MaterialTheme.colorScheme.onSurface.copy(
        alpha = 0.4f
    )
    Icon(
        imageVector = icon,
        contentDescription = "GPS Status",
        modifier = Modifier.padding(end = 16.dp),
        tint = color
    )
}
