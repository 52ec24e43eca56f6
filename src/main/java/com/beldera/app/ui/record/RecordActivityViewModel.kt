/*
 * Records a GPS workout and uploads it. start, pause and resume switch fused location updates on
 * and off, and each batch of fixes goes to handleLocations, which adds to distance, elevation
 * gain, pace and the track points and publishes them on the state flow. Elapsed time is the sum of
 * closed recording segments plus the open segment that began at lastStartMillis. stop drops
 * sessions of 50 m or less and posts all others as a map through the repository. The first fix is
 * reverse geocoded once on the IO dispatcher to fill the start state and country.
 */
package com.beldera.app.ui.record

import android.location.Address
import android.location.Geocoder
import android.location.Location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.beldera.app.AppHolder
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.TrackPoint
import com.beldera.app.data.US_STATE_CODES
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import java.time.Instant
import java.time.ZoneId
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class RecordActivityViewModel : ViewModel() {
    private val repository = ActivitiesRepository()

    private val _state = MutableStateFlow(RecordUiState())
    val state: StateFlow<RecordUiState> = _state

    /**
     * Fixes are appended in the order they arrive, and the list is cleared only by resetSession.
     */
    private val points = mutableListOf<TrackPoint>()
    /**
     * Set once, at the first start of a session, and sent as the activity date.
     */
    private var sessionStartMillis: Long? = null
    /**
     * Non-null only while recording, so it marks the open segment.
     */
    private var lastStartMillis: Long? = null
    /**
     * Time of closed segments: 10 min of recording, then a pause, stores 600000 here.
     */
    private var accumulatedMillis: Long = 0
    /**
     * Kept across callback batches and across a pause, so the gap from the last fix before a pause
     * to the first after resume is counted as distance; null after a reset, so the first new fix
     * adds none.
     */
    private var lastLocation: Location? = null

    private var startLat: Double? = null
    private var startLon: Double? = null
    private var startStateCode: String? = null
    private var startStateName: String? = null
    private var startCountry: String? = null

    private var fusedClient: FusedLocationProviderClient
    /**
     * Asks for high-accuracy fixes about every 4 s, and never faster than every 2 s.
     */
    private val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 4000L)
        .setMinUpdateIntervalMillis(2000L)
        .build()

    private val callback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            handleLocations(locationResult.locations)
        }
    }

    init {
        fusedClient = LocationServices.getFusedLocationProviderClient(AppHolder.application)
    }

    fun start() {
        // Prevents registering the callback twice and restarting the open segment.
        if (_state.value.isRecording) return
        val now = System.currentTimeMillis()
        if (sessionStartMillis == null) sessionStartMillis = now
        lastStartMillis = now
        _state.value = _state.value.copy(isRecording = true, isPaused = false)
        // Callbacks run on the main looper, so handleLocations and its state writes happen on the
        // main thread.
        fusedClient.requestLocationUpdates(locationRequest, callback, AppHolder.mainLooper)
    }

    fun pause() {
        if (!_state.value.isRecording) return
        fusedClient.removeLocationUpdates(callback)
        val now = System.currentTimeMillis()
        if (lastStartMillis != null) {
            accumulatedMillis += now - lastStartMillis!!
        }
        lastStartMillis = null
        _state.value = _state.value.copy(isRecording = false, isPaused = true)
    }

    fun resume() {
        // Works only from the paused state; start has no such check.
        if (_state.value.isRecording || !_state.value.isPaused) return
        val now = System.currentTimeMillis()
        if (sessionStartMillis == null) sessionStartMillis = now
        lastStartMillis = now
        _state.value = _state.value.copy(isRecording = true, isPaused = false)
        fusedClient.requestLocationUpdates(locationRequest, callback, AppHolder.mainLooper)
    }

    fun stop(onComplete: (Boolean) -> Unit) {
        fusedClient.removeLocationUpdates(callback)
        val now = System.currentTimeMillis()
        // Example: 90500 ms already stored plus a 30000 ms open segment gives 120 s. Integer
        // division truncates the result, and anything under 1 s becomes 1.
        val durationSeconds = ((accumulatedMillis + (lastStartMillis?.let { now - it } ?: 0L)) / 1000).toInt().coerceAtLeast(1)
        val distanceKm = _state.value.distanceMeters / 1000.0
        // 0.05 km is 50 m; shorter sessions are cleared without any upload and reported as false.
        if (distanceKm <= 0.05) {
            resetSession()
            onComplete(false)
            return
        }

        // The ISO-8601 UTC time of the first start, or of now if there was none.
        val startIso = Instant.ofEpochMilli(sessionStartMillis ?: now).toString()
        val timezone = ZoneId.systemDefault().id
        viewModelScope.launch {
            _state.value = _state.value.copy(isSubmitting = true)
            // Only launches the lookup and does not wait for it, so the payload holds whatever
            // start fields are set at this point.
            maybeReverseGeocodeStart()
            val payload = mapOf(
                "activity_type" to _state.value.activityType,
                "distance" to distanceKm,
                "duration" to durationSeconds,
                "date" to startIso,
                "elevation_gain_ft" to _state.value.elevationGainFeet,
                "track_points" to points.map { listOf(it.latitude, it.longitude, it.elevation, it.time) },
                "timezone" to timezone,
                "shoe_id" to null,
                "start_state_code" to startStateCode,
                "start_state_name" to startStateName,
                "start_country" to startCountry,
            )
            val result = repository.createActivity(payload)
            _state.value = _state.value.copy(isSubmitting = false)
            // Only an upload that succeeded clears the session; after a failed one it stays, paused,
            // for another stop.
            if (result.isSuccess) resetSession() else pause()
            // Runs in viewModelScope once the upload has returned.
            onComplete(result.isSuccess)
        }
    }

    override fun onCleared() {
        fusedClient.removeLocationUpdates(callback)
    }

    fun discard(onDiscard: () -> Unit) {
        fusedClient.removeLocationUpdates(callback)
        resetSession()
        onDiscard()
    }

    private fun handleLocations(locations: List<Location>) {
        if (locations.isEmpty()) return
        var distance = _state.value.distanceMeters
        var gain = _state.value.elevationGainMeters
        var currentPace = _state.value.currentPaceSecondsPerMile
        var last = lastLocation

        for (loc in locations) {
            if (last != null) {
                // Straight-line metres between consecutive fixes.
                val deltaDist = last.distanceTo(loc)
                distance += deltaDist

                // Ignore GPS altitude noise and implausible jumps
                val deltaElev = loc.altitude - last.altitude
                // Only climbs strictly between 0.3 m and 80 m count; 100.0 to 101.2 m adds 1.2,
                // and descents add nothing.
                if (deltaElev > 0.3 && deltaElev < 80.0) {
                    gain += deltaElev.toFloat()
                }

                // Out-of-order fixes give zero here and are skipped.
                val timeDeltaMs = (loc.time - last.time).coerceAtLeast(0)
                // Example: 10 m in 4 s is 0.006214 mi, so the pace is 4 / 0.006214 ≈ 644 s per
                // mile.
                if (timeDeltaMs > 0 && deltaDist > 2.0f) {
                    val miles = deltaDist / 1609.34
                    val sec = timeDeltaMs / 1000.0
                    if (miles > 0.001) {
                        currentPace = (sec / miles)
                    }
                }
            }

            last = loc
            // Each point is stamped with its fix time.
            val pt = TrackPoint(
                latitude = loc.latitude,
                longitude = loc.longitude,
                elevation = loc.altitude,
                time = Instant.ofEpochMilli(loc.time).toString(),
            )
            points.add(pt)
        }
        lastLocation = last

        // The last fix of the first batch becomes the start point, once per session.
        if (startLat == null && startLon == null && last != null) {
            startLat = last.latitude
            startLon = last.longitude
            maybeReverseGeocodeStart()
        }

        val now = System.currentTimeMillis()
        val durationMillis = accumulatedMillis + (lastStartMillis?.let { now - it } ?: 0L)
        val distanceMiles = distance / 1609.34f
        // Example: 1000 s over 3218.68 m (2 mi) gives 500 s per mile; the value stays null until
        // 0.05 mi is covered.
        val paceSecondsPerMile = if (distanceMiles > 0.05f && durationMillis > 0) (durationMillis / 1000.0) / distanceMiles else null
        _state.value = _state.value.copy(
            isRecording = lastStartMillis != null,
            isPaused = lastStartMillis == null && (sessionStartMillis != null || points.isNotEmpty()),
            distanceMeters = distance,
            elevationGainMeters = gain,
            elevationGainFeet = gain * 3.28084,
            durationSeconds = (durationMillis / 1000L).toInt(),
            currentPaceSecondsPerMile = currentPace,
            averagePaceSecondsPerMile = paceSecondsPerMile,
        )
    }

    fun setActivityType(type: String) {
        _state.value = _state.value.copy(activityType = type)
    }

    private fun resetSession() {
        sessionStartMillis = null
        lastStartMillis = null
        accumulatedMillis = 0
        lastLocation = null
        points.clear()
        startLat = null
        startLon = null
        startStateCode = null
        startStateName = null
        startCountry = null
        // A fresh state that keeps only the chosen activity type.
        _state.value = RecordUiState(activityType = _state.value.activityType)
    }

    private fun maybeReverseGeocodeStart() {
        val lat = startLat
        val lng = startLon
        if (lat == null || lng == null) return
        // Skips the lookup once any geocoded field is set.
        if (startStateCode != null || startCountry != null) return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // getFromLocation blocks, which is why it runs on the IO dispatcher.
                val geocoder = Geocoder(AppHolder.application, Locale.getDefault())
                val result = geocoder.getFromLocation(lat, lng, 1)
                val addr: Address? = result?.firstOrNull()
                // A reset or a new start while the lookup ran leaves the session's start untouched.
                if (addr != null && startLat == lat && startLon == lng) {
                    val admin = addr.adminArea
                    val country = addr.countryCode
                    if (admin != null) {
                        // The code is a US state's postal code, so "Texas" gives "TX"; any other
                        // name gives none.
                        val code = if (admin.length == 2) admin.uppercase(Locale.getDefault()) else US_STATE_CODES[admin]
                        // The name is stored even when no code is found.
                        startStateName = admin
                        startStateCode = code
                    }
                    if (country != null) {
                        startCountry = country.uppercase(Locale.getDefault())
                    }
                }
            } catch (_: Exception) {
                // best-effort only
            }
        }
    }
}
