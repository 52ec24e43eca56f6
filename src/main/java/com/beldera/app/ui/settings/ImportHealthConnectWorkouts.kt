/*
 * Checks permissions, then reads recent workouts and sends each one, as a field map, to the
 * repository's createActivity. Each workout that is created is marked imported, and the count of
 * successes drives the final status message. isImporting covers only the read-and-create phase.
 */
package com.beldera.app.ui.settings

import androidx.compose.runtime.MutableState
import androidx.health.connect.client.HealthConnectClient

import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.health.HealthConnectManager

/**
 * Imports recent workouts from Health Connect and creates them
 * as activities through [activitiesRepository].
 *
 * This is a UI-level helper: it manages [healthStatus] and [isImporting]
 * so the SettingsScreen can just call it from a coroutine.
 */
suspend fun importHealthConnectWorkouts(
    healthManager: HealthConnectManager,
    client: HealthConnectClient,
    activitiesRepository: ActivitiesRepository,
    healthStatus: MutableState<String?>,
    isImporting: MutableState<Boolean>
) {
    // This returns before isImporting is set, so the flag never changes when permissions are
    // missing.
    if (!healthManager.hasAllPermissions(client)) {
        healthStatus.value = "Connect Health Connect first"
        return
    }

    isImporting.value = true
    try {
        val workouts = healthManager.readRecentWorkouts(client)

        var imported = 0
        // Each workout is sent on its own, and a failed create does not stop the rest. Only
        // successful workouts are marked imported. For example, with three workouts where the
        // second fails, imported ends at 2 and the message reports 2.
        workouts.forEach { workout ->
            val body = mutableMapOf(
                "activity_type" to workout.activityType,
                "distance" to workout.distanceKm,
                "duration" to workout.durationSec,
                "date" to workout.startTime.toString(),
                "elevation_gain_ft" to workout.elevationGainFt,
                "track_points" to workout.trackPoints,
                "timezone" to workout.timezone,
                "external_id" to workout.externalId,
                "avg_hr" to workout.avgHr,
                "max_hr" to workout.maxHr,
                "start_city" to workout.startCity,
                "start_county" to workout.startCounty,
                "start_state_code" to workout.startStateCode,
                "start_state_name" to workout.startStateName,
                "start_country" to workout.startCountry,
                "shoe_id" to null,
            )

            val result = activitiesRepository.createActivity(body)
            if (result.isSuccess) {
                imported++
                healthManager.markWorkoutImported(workout.externalId)
            }
        }

        // The count covers successes only; workouts read but none created is a failed import.
        healthStatus.value =
            if (imported > 0) "Imported $imported workouts from Health Connect"
            else if (workouts.isNotEmpty()) "Failed to import workouts"
            else "No new workouts to import"
    } catch (e: Exception) {
        // An exception while reading, creating or marking stops the remaining loop. Workouts
        // already created stay marked, and the status shows the exception message instead of a
        // count.
        healthStatus.value = e.message ?: "Failed to import workouts"
    } finally {
        isImporting.value = false
    }
}
