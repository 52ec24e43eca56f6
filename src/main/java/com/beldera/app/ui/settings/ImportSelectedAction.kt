/*
 * Imports the selected Health Connect workouts as activities when invoked as a no-argument
 * function. It first checks that a Health Connect client can be created, then picks the selected
 * workouts and launches a coroutine in the given scope. That coroutine sends one payload per
 * workout to the repository and marks each successful one as imported. Results go to the shared
 * status and error states, and the isImporting state drives ImportButtonContent.
 */
package com.beldera.app.ui.settings

import androidx.compose.runtime.MutableState
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.health.HealthConnectManager
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImportSelectedAction(
    private val healthManager: HealthConnectManager,
    private val scope: CoroutineScope,
    private val error: MutableState<String?>,
    private val workouts: MutableState<List<HealthConnectManager.ImportedWorkout>>,
    private val selectedIds: MutableState<Set<Long>>,
    private val status: MutableState<String?>,
    private val activitiesRepository: ActivitiesRepository,
    private val isImporting: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        if (healthManager.createClientOrNull() == null) {
            error.value = "Health Connect not available on this device"
            return
        }
        // Selection keys are start times in epoch milliseconds, so workouts sharing a start
        // millisecond are picked or skipped together.
        val toImport =
                workouts.value.filter { workout ->
                    selectedIds.value.contains(workout.startTime.toEpochMilli())
                }
        // Returns before launching anything, so isImporting is never set for an empty selection.
        if (toImport.isEmpty()) {
            status.value = "No workouts selected"
            return
        }

        scope.launch {
            isImporting.value = true
            // Read once per run so every payload in the batch carries the same zone id.
            val importTimezone = ZoneId.systemDefault().id
            try {
                var importedCount = 0
                toImport.forEach { workout ->
                    val payload =
                            mapOf(
                                    "activity_type" to workout.activityType,
                                    "distance" to workout.distanceKm,
                                    "duration" to workout.durationSec,
                                    "date" to workout.startTime.toString(),
                                    "elevation_gain_ft" to null,
                                    "track_points" to null,
                                    "timezone" to importTimezone,
                                    "external_id" to workout.externalId,
                                    "shoe_id" to null,
                                    "start_state_code" to null,
                                    "start_state_name" to null,
                                    "start_country" to null
                            )
                    // A failed Result is not thrown: it is skipped silently, not counted and not
                    // marked, so that workout stays importable.
                    val result = activitiesRepository.createActivity(payload)
                    if (result.isSuccess) {
                        importedCount++
                        healthManager.markWorkoutImported(workout.externalId)
                    }
                }
                // For example, 3 selected with 2 successful creates gives "Imported 2 workouts
                // from Health Connect".
                status.value =
                        if (importedCount > 0) "Imported $importedCount workouts from Health Connect" else "No workouts were imported"
            } catch (e: Exception) {
                // A thrown exception ends the loop early; workouts already created and marked stay
                // so, and status is not updated.
                error.value = e.message ?: "Failed to import workouts"
            } finally {
                // Runs on success and on failure alike, so the button always returns from the
                // spinner to its label.
                isImporting.value = false
            }
        }
    }
}
