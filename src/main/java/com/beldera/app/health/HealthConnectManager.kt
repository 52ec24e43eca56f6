/*
 * Imports exercise sessions from Health Connect into the app's workout shape and remembers which
 * sessions were already taken. readRecentWorkouts lists sessions in a time window and keeps those
 * whose exercise type maps to an app activity and whose id is not in the stored import set. It
 * then builds each one through buildWorkout, which aggregates distance, reads heart rate,
 * elevation gain and the route, falls back to route altitudes for elevation, and reverse geocodes
 * the first route point. The import set lives in private shared preferences and is only extended
 * through markWorkoutImported, so a caller must mark a workout after saving it or it will be
 * offered again on the next read.
 */
package com.beldera.app.health

import android.content.Context
import android.location.Geocoder
import android.util.Log
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ElevationGainedRecord
import androidx.health.connect.client.records.ExerciseRouteResult
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import com.beldera.app.data.US_STATE_CODES
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the Context for the client, the preferences and the geocoder; the only other state is the
 * lazily opened preferences and a formatter.
 */
class HealthConnectManager(private val context: Context) {

    companion object {
        private const val TAG = "HealthConnect"
        private const val PREFS_NAME = "health_connect_prefs"
        private const val KEY_IMPORTED_IDS = "imported_session_ids"

        /**
         * Covers sessions, distance, heart rate and elevation plus background reading;
         * hasAllPermissions needs every entry, so a missing background grant alone makes it return
         * false.
         */
        val PERMISSIONS = setOf(
            HealthPermission.getReadPermission(ExerciseSessionRecord::class),
            HealthPermission.getReadPermission(DistanceRecord::class),
            HealthPermission.getReadPermission(HeartRateRecord::class),
            HealthPermission.getReadPermission(ElevationGainedRecord::class),
            "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND",
        )
    }

    /**
     * Opened on first use, so building a manager does not touch storage until the import set is
     * read or written.
     */
    private val prefs by lazy { context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }
    /**
     * Turns route point times into UTC ISO-8601 strings, which become the fourth element of each
     * track point.
     */
    private val isoFormatter: DateTimeFormatter = DateTimeFormatter.ISO_INSTANT

    fun isAvailable(): Boolean {
        return try {
            // Only whether getOrCreate throws decides the answer; the client itself is discarded.
            HealthConnectClient.getOrCreate(context); true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Same check as isAvailable but returns the client, so callers get null instead of an
     * exception.
     */
    fun createClientOrNull(): HealthConnectClient? {
        return try {
            HealthConnectClient.getOrCreate(context)
        } catch (_: Exception) {
            null
        }
    }

    suspend fun hasAllPermissions(client: HealthConnectClient): Boolean {
        val granted = client.permissionController.getGrantedPermissions()
        return granted.containsAll(PERMISSIONS)
    }

    // --- Dedupe ---

    private fun markImported(sessionId: String) {
        // Copies the stored set before adding, because a set returned by getStringSet must not be
        // changed in place; apply then writes asynchronously, and adding an id already present
        // leaves the set unchanged.
        val ids = (prefs.getStringSet(KEY_IMPORTED_IDS, mutableSetOf()) ?: mutableSetOf()).toMutableSet()
        ids.add(sessionId)
        prefs.edit().putStringSet(KEY_IMPORTED_IDS, ids).apply()
    }

    fun isAlreadyImported(sessionId: String): Boolean {
        // Membership check only, so no copy is needed; a missing set counts as not imported.
        return prefs.getStringSet(KEY_IMPORTED_IDS, emptySet())?.contains(sessionId) ?: false
    }

    // --- Read workouts ---

    data class ImportedWorkout(
        val activityType: String,
        val distanceKm: Double,
        val durationSec: Int,
        val startTime: Instant,
        val externalId: String,
        val trackPoints: List<List<Any?>>? = null,
        val elevationGainFt: Double? = null,
        val avgHr: Int? = null,
        val maxHr: Int? = null,
        val startCity: String? = null,
        val startCounty: String? = null,
        val startStateCode: String? = null,
        val startStateName: String? = null,
        val startCountry: String? = null,
        val timezone: String? = null,
    )

    /**
     * Returns at most limit workouts, newest first, but possibly fewer, since sessions that fail
     * or are too short are dropped after the cut.
     */
    suspend fun readRecentWorkouts(
        client: HealthConnectClient,
        daysBack: Long = 365,
        limit: Int = 50,
    ): List<ImportedWorkout> = withContext(Dispatchers.IO) {
        val now = Instant.now()
        /**
         * With the default daysBack of 365, only sessions between a year ago and now are
         * requested.
         */
        val windowStart = now.minus(Duration.ofDays(daysBack))

        val response = client.readRecords(
            ReadRecordsRequest(
                ExerciseSessionRecord::class,
                TimeRangeFilter.between(windowStart, now),
            )
        )

        /**
         * Filtering by type and import state happens before take, so the limit counts only
         * sessions still eligible; building happens last because each build issues several reads.
         */
        response.records
            .filter { mapExerciseTypeToAppType(it.exerciseType) != null }
            .filter { !isAlreadyImported(it.metadata.id) }
            .sortedByDescending { it.startTime }
            .take(limit)
            .mapNotNull { session ->
                try {
                    buildWorkout(client, session)
                } catch (e: Exception) {
                    // One bad session is logged and skipped instead of failing the whole import.
                    Log.w(TAG, "Failed to process session ${session.metadata.id}: ${e.message}")
                    null
                }
            }
    }

    @Suppress("DEPRECATION")
    private suspend fun buildWorkout(
        client: HealthConnectClient,
        session: ExerciseSessionRecord,
    ): ImportedWorkout? {
        val activityType = mapExerciseTypeToAppType(session.exerciseType) ?: return null
        val sessionId = session.metadata.id
        // Whole seconds, at least 1, so a zero-length session gives 1 rather than 0.
        val durationSec = Duration.between(session.startTime, session.endTime).seconds.toInt().coerceAtLeast(1)

        val aggRequest = AggregateRequest(
            metrics = setOf(DistanceRecord.DISTANCE_TOTAL),
            timeRangeFilter = TimeRangeFilter.between(session.startTime, session.endTime),
        )
        val aggResponse = client.aggregate(aggRequest)
        // Distance is summed over the session's time range, not taken from the session; with no
        // distance data it is 0.0.
        val distanceKm = (aggResponse[DistanceRecord.DISTANCE_TOTAL]?.inMeters ?: 0.0) / 1000.0

        // Sessions of 50 m or less are rejected, e.g. 40 m gives 0.04 km and returns null.
        if (distanceKm <= 0.05) return null

        val hrData = readHeartRate(client, session.startTime, session.endTime)
        val elevationFt = readElevationGain(client, session.startTime, session.endTime)
        val trackPoints = readRoute(client, session)

        // Recorded elevation wins; route altitudes are used only when no elevation records exist
        // or their read failed.
        val finalElevation = elevationFt ?: calculateElevationFromTrackPoints(trackPoints)

        // Reverse geocode start location
        var startCity: String? = null
        var startCounty: String? = null
        var startStateCode: String? = null
        var startStateName: String? = null
        var startCountry: String? = null
        var timezone: String? = null

        // Uses the first point's latitude and longitude; when there is no route, every location
        // field stays null.
        if (trackPoints != null && trackPoints.isNotEmpty()) {
            val startLat = trackPoints[0][0] as? Double
            val startLon = trackPoints[0][1] as? Double
            if (startLat != null && startLon != null) {
                val geo = reverseGeocode(startLat, startLon)
                startCity = geo["start_city"]
                startCounty = geo["start_county"]
                startStateCode = geo["start_state_code"]
                startStateName = geo["start_state_name"]
                startCountry = geo["start_country"]
                timezone = geo["timezone"]
            }
        }

        // When no timezone came from geocoding, the device's default zone id is stored.
        return ImportedWorkout(
            activityType = activityType,
            distanceKm = distanceKm,
            durationSec = durationSec,
            startTime = session.startTime,
            externalId = sessionId,
            trackPoints = trackPoints,
            elevationGainFt = finalElevation,
            avgHr = hrData?.first,
            maxHr = hrData?.second,
            startCity = startCity,
            startCounty = startCounty,
            startStateCode = startStateCode,
            startStateName = startStateName,
            startCountry = startCountry,
            timezone = timezone ?: ZoneId.systemDefault().id,
        )
    }

    fun markWorkoutImported(externalId: String) {
        // Public entry to the dedupe set; call it once the workout is saved so later reads skip
        // it.
        markImported(externalId)
    }

    // --- Sub-record reads ---

    private suspend fun readHeartRate(
        client: HealthConnectClient,
        start: Instant,
        end: Instant,
    ): Pair<Int, Int>? {
        return try {
            val response = client.readRecords(
                ReadRecordsRequest(HeartRateRecord::class, TimeRangeFilter.between(start, end))
            )
            // Samples from all overlapping heart rate records are pooled into one list.
            val samples = response.records.flatMap { record ->
                record.samples.map { sample -> sample.beatsPerMinute }
            }
            if (samples.isNotEmpty()) {
                // Average is truncated, e.g. samples 120 and 131 give 125.5, stored as 125.
                val avg = (samples.sum().toDouble() / samples.size).toInt()
                val max = samples.max().toInt()
                Log.d(TAG, "HR: ${samples.size} samples, avg=$avg, max=$max")
                avg to max
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "Failed to read HR: ${e.message}")
            null
        }
    }

    private suspend fun readElevationGain(
        client: HealthConnectClient,
        start: Instant,
        end: Instant,
    ): Double? {
        return try {
            val response = client.readRecords(
                ReadRecordsRequest(ElevationGainedRecord::class, TimeRangeFilter.between(start, end))
            )
            if (response.records.isNotEmpty()) {
                // All records in the range are summed, then converted from metres to feet; no
                // records gives null rather than zero.
                val totalM = response.records.sumOf { it.elevation.inMeters }
                val totalFt = totalM * 3.28084
                Log.d(TAG, "Elevation gain: ${"%.0f".format(totalFt)} ft from ${response.records.size} records")
                totalFt
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "Failed to read elevation: ${e.message}")
            null
        }
    }

    private suspend fun readRoute(
        client: HealthConnectClient,
        session: ExerciseSessionRecord,
    ): List<List<Any?>>? {
        return try {
            // The route is taken from a single-record read by id, not from the session already in
            // hand.
            val sessionRecord = client.readRecord(ExerciseSessionRecord::class, session.metadata.id)
            if (sessionRecord.record.exerciseRouteResult is ExerciseRouteResult.Data) {
                val route = (sessionRecord.record.exerciseRouteResult as ExerciseRouteResult.Data).exerciseRoute
                if (route != null && route.route.isNotEmpty()) {
                    // Each point becomes latitude, longitude, altitude in metres or null, and an
                    // ISO time string; other code indexes these positions.
                    val polyline = route.route.map { location ->
                        listOf(
                            location.latitude,
                            location.longitude,
                            location.altitude?.inMeters,
                            isoFormatter.format(location.time),
                        )
                    }
                    Log.d(TAG, "Route: ${polyline.size} points")
                    polyline
                } else null
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "Failed to read route: ${e.message}")
            null
        }
    }

    // --- Elevation from track points ---

    private fun calculateElevationFromTrackPoints(trackPoints: List<List<Any?>>?): Double? {
        // At least two points are needed to form a difference.
        if (trackPoints == null || trackPoints.size < 2) return null
        var totalGain = 0.0
        for (i in 1 until trackPoints.size) {
            // Pairs where either altitude is missing are skipped, not treated as zero.
            val prevAlt = trackPoints[i - 1][2] as? Double ?: continue
            val currAlt = trackPoints[i][2] as? Double ?: continue
            val delta = currAlt - prevAlt
            // Only climbs under 100 m between neighbouring points count; drops and larger jumps
            // are ignored. Altitudes 100, 105, 103, 110 give 5 plus 7, so 12 m.
            if (delta > 0 && delta < 100) totalGain += delta
        }
        // The 12 m from the example becomes about 39.37 ft; no climb at all gives null.
        return if (totalGain > 0) totalGain * 3.28084 else null
    }

    // --- Reverse geocode ---

    @Suppress("DEPRECATION")
    private fun reverseGeocode(lat: Double, lon: Double): Map<String, String?> {
        // Keys are added only for address fields that are present, so callers read absent keys as
        // null.
        val result = mutableMapOf<String, String?>()
        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            @Suppress("DEPRECATION")
            val addresses = geocoder.getFromLocation(lat, lon, 1)
            if (!addresses.isNullOrEmpty()) {
                val addr = addresses[0]
                addr.locality?.let { result["start_city"] = it }
                addr.subAdminArea?.let { result["start_county"] = it }
                addr.adminArea?.let {
                    result["start_state_name"] = it
                    // A two-letter admin area is kept uppercased. Otherwise a US state's postal
                    // code is used, so "Colorado" becomes "CO"; any other name gives no code.
                    result["start_state_code"] = if (it.length == 2) it.uppercase() else US_STATE_CODES[it]
                }
                addr.countryCode?.let { result["start_country"] = it }
            }
        } catch (e: Exception) {
            // Any failure leaves the map empty or partly filled, so the workout is still built
            // without location.
            Log.w(TAG, "Reverse geocode failed: ${e.message}")
        }
        return result
    }

    // --- Exercise type mapping ---

    internal fun mapExerciseTypeToAppType(exerciseType: Int): String? = when (exerciseType) {
        // Maps exercise type codes to the app's activity names; any code not listed returns null,
        // and such sessions are dropped in readRecentWorkouts and buildWorkout.
        56, 57 -> "Run"
        37 -> "Hike"
        8, 9 -> "Ride"
        79 -> "Walk"
        else -> null
    }
}
