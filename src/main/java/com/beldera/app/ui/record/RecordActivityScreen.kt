package com.beldera.app.ui.record

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.beldera.app.ui.KM_PER_MILE
import com.beldera.app.ui.formatDistance
import com.beldera.app.ui.formatDuration
import com.beldera.app.ui.formatPace

private val activityTypes = listOf("Run", "Ride", "Walk", "Hike")

/**
 * Records a GPS activity: start (asking for location first), pause, resume, stop and upload, or
 * discard. The view model's paces are per mile; they are shown per the user's unit.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordActivityScreen(useMiles: Boolean, onFinished: () -> Unit) {
    val viewModel: RecordActivityViewModel = viewModel()
    val state = viewModel.state.collectAsState()
    val uiState = state.value
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        if (grants.values.any { it }) viewModel.start()
    }
    val onStart = StartRecordingAction(LocalContext.current, viewModel, permissionLauncher)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Record") },
                actions = {
                    RecordStatusIconContent(state)
                    FinishButtonContent(onFinished, state)
                },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                activityTypes.forEach { type ->
                    FilterChip(
                        selected = uiState.activityType == type,
                        onClick = { ActivityTypeChanged(viewModel)(type) },
                        label = { Text(type) },
                    )
                }
            }
            Text(formatDistance(uiState.distanceMeters / 1000.0, useMiles), style = MaterialTheme.typography.displaySmall)
            Text("Time: ${formatDuration(uiState.durationSeconds)}")
            Text("Pace: ${formatPace(uiState.currentPaceSecondsPerMile?.div(KM_PER_MILE), useMiles)}")
            Text("Avg pace: ${formatPace(uiState.averagePaceSecondsPerMile?.div(KM_PER_MILE), useMiles)}")
            Text(if (useMiles) "Elevation gain: ${uiState.elevationGainFeet.toInt()} ft" else "Elevation gain: ${uiState.elevationGainMeters.toInt()} m")
            if (uiState.isSubmitting) Text("Saving…")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                when {
                    uiState.isRecording -> Button(onClick = PauseAction(viewModel)) { Text("Pause") }
                    uiState.isPaused -> Button(onClick = ResumeAction(viewModel)) { Text("Resume") }
                    else -> Button(onClick = onStart) { Text("Start") }
                }
                if (uiState.isRecording || uiState.isPaused) {
                    Button(onClick = StopAction(viewModel, onFinished), enabled = !uiState.isSubmitting) { Text("Stop") }
                    OutlinedButton(onClick = DiscardAction(viewModel, onFinished)) { Text("Discard") }
                }
            }
        }
    }
}
