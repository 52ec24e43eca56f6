/*
 * Shows recent Health Connect workouts as a checklist and lets the user pick which ones to import.
 * A single LaunchedEffect fills the screen once: it creates a client, checks permissions and reads
 * workouts, then sets either error, status or the workout list. Each early return, and the read's
 * finally block, clears isLoading. The selection is a set of start-time epoch millis, toggled by
 * each row's checkbox. The import button gives ImportSelectedAction and ImportButtonContent the
 * MutableState holders themselves, not their current values, so they refer to the same state the
 * screen reads.
 */
package com.beldera.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.health.HealthConnectManager
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.RowScope

/**
 * Kept in a top-level val, so every recomposition passes the same lambda instance to Button as its
 * content.
 */
private val backButtonContent: @Composable RowScope.() -> Unit = {
    Text("Back")
}

@Composable
fun HealthConnectImportScreen(
	onBack: () -> Unit
) {
	val context = LocalContext.current
	val coroutineScope = rememberCoroutineScope()
	// remember keeps one manager and one repository across recompositions; the manager is built
	// from the application context, not the activity.
	val healthManager = remember { HealthConnectManager(context.applicationContext) }
	val repository = remember { ActivitiesRepository() }

	// isLoading is only a delegated var because nothing outside this function needs it. The other
	// flags keep their MutableState objects as separate vals because those objects are passed to
	// ImportSelectedAction and ImportButtonContent.
	var isLoading by remember { mutableStateOf(true) }
	val errorState = remember { mutableStateOf<String?>(null) }
	var error by errorState
	val statusState = remember { mutableStateOf<String?>(null) }
	var status by statusState
	val workoutsState = remember { mutableStateOf<List<HealthConnectManager.ImportedWorkout>>(emptyList()) }
	var workouts by workoutsState
	val selectedIdsState = remember { mutableStateOf<Set<Long>>(emptySet()) }
	var selectedIds by selectedIdsState
	val isImportingState = remember { mutableStateOf(false) }
	var isImporting by isImportingState

	// 24-hour clock, minute precision; it is applied to each start time after converting it to the
	// device's default zone.
	val dateFormatter = remember { DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm") }

	// Keyed on Unit, so this runs once when the screen enters composition and is not restarted by
	// recomposition. The client, permission and read steps must run in this order, because each
	// one depends on the one before.
	LaunchedEffect(Unit) {
		val client = healthManager.createClientOrNull()
		if (client == null) {
			error = "Health Connect not available on this device"
			isLoading = false
			return@LaunchedEffect
		}

		val allGranted = healthManager.hasAllPermissions(client)
		if (!allGranted) {
			error = "Connect Health Connect and grant permissions in Settings first"
			isLoading = false
			return@LaunchedEffect
		}

		try {
			val list = healthManager.readRecentWorkouts(client)
			workouts = list
			// An empty result is not an error: only the status line shows, and because workouts is
			// empty the list and the import button stay hidden.
			if (list.isEmpty()) {
				status = "No workouts found in the selected time range"
			}
		} catch (e: Exception) {
			// Falls back to a fixed text when the exception carries no message.
			error = e.message ?: "Failed to load workouts"
		} finally {
			// Runs on both success and failure, so the spinner gives way to the error, status or
			// list.
			isLoading = false
		}
	}

	Scaffold(
		topBar = {
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.padding(16.dp),
				verticalAlignment = Alignment.CenterVertically,
				horizontalArrangement = Arrangement.SpaceBetween
			) {
				Button(onClick = onBack, content = backButtonContent)
				Text(text = "Import from Health Connect", style = MaterialTheme.typography.titleMedium)
				// A zero-size third child. With SpaceBetween it takes the right edge, so the title
				// sits in the middle gap instead of flush right.
				Spacer(Modifier.height(0.dp))
			}
		}
	) { paddingValues ->
		Column(
			modifier = Modifier
				.fillMaxSize()
				.padding(paddingValues)
				.padding(16.dp)
		) {
			// While loading, the spinner replaces all content; error, status and list appear only
			// after the effect clears isLoading.
			if (isLoading) {
				Column(
					modifier = Modifier
						.fillMaxSize(),
					verticalArrangement = Arrangement.Center,
					horizontalAlignment = Alignment.CenterHorizontally
				) {
					CircularProgressIndicator()
					Spacer(Modifier.height(12.dp))
					Text(text = "Loading workouts from Health Connect...")
				}
			} else {
				error?.let {
					Text(text = it, color = MaterialTheme.colorScheme.error)
					Spacer(Modifier.height(12.dp))
				}

				status?.let {
					Text(text = it, style = MaterialTheme.typography.bodySmall)
					Spacer(Modifier.height(12.dp))
				}

				// The heading, list and import button exist only when workouts is non-empty, so
				// after an error or an empty read there is nothing to import.
				if (workouts.isNotEmpty()) {
					Text(text = "Select workouts to import", style = MaterialTheme.typography.titleMedium)
					Spacer(Modifier.height(8.dp))

					// weight(1f) gives the list only the height left in the Column, which keeps
					// the button below it on screen however long the list is.
					LazyColumn(
						modifier = Modifier.weight(1f)
					) {
						items(workouts) { workout ->
							val formatted = dateFormatter.format(
								workout.startTime.atZone(ZoneId.systemDefault())
							)
							val lengthKm = workout.distanceKm
							// Floating division, then "%.0f" rounds half up: 1830 s gives 30.5 and
							// shows "31 min". Both formats use the default locale, so the decimal
							// separator can be a comma.
							val durationMin = workout.durationSec / 60.0

							Row(
								modifier = Modifier
									.fillMaxWidth()
									.padding(vertical = 4.dp),
								verticalAlignment = Alignment.CenterVertically
							) {
								// Two workouts with the same start instant share one key, so their
								// checkboxes toggle together.
								Checkbox(
									checked = selectedIds.contains(workout.startTime.toEpochMilli()),
									onCheckedChange = {
										// Selection is keyed by the workout's start time in epoch millis
										val startMillis = workout.startTime.toEpochMilli()
										selectedIds = if (selectedIds.contains(startMillis)) {
											// The lambda ignores the Boolean it is given and
											// toggles by current membership. The minus and plus
											// operators build new sets, and assigning one to the
											// state is what triggers recomposition.
											selectedIds - startMillis
										} else {
											selectedIds + startMillis
										}
									}
								)
								Column {
									Text(
										text = "${workout.activityType}  ${"%.1f".format(lengthKm)} km",
										style = MaterialTheme.typography.bodyMedium
									)
									Text(
										text = "$formatted  ${"%.0f".format(durationMin)} min",
										style = MaterialTheme.typography.bodySmall
									)
								}
							}
						}
					}

					Spacer(Modifier.height(12.dp))

					// ImportSelectedAction(...) is evaluated on every recomposition and its result
					// is used as the click handler. The button is enabled only when nothing is
					// importing and at least one workout is selected.
					Button(
						onClick = ImportSelectedAction(
							healthManager, coroutineScope, errorState, workoutsState, selectedIdsState, statusState,
							repository, isImportingState
						),
						enabled = !isImporting && selectedIds.isNotEmpty()
					) {
						ImportButtonContent(isImportingState)
					}
				}
			}
		}
	}
}
