/*
 * Immutable snapshot of the recording screen's state; every field has a default, so
 * RecordUiState() is the idle state with no paces known yet.
 */
package com.beldera.app.ui.record

data class RecordUiState(
    val isRecording: Boolean = false,
    val isPaused: Boolean = false,
    val isSubmitting: Boolean = false,
    val distanceMeters: Float = 0f,
    val elevationGainMeters: Float = 0f,
    val elevationGainFeet: Double = 0.0,
    val durationSeconds: Int = 0,
    val activityType: String = "Run",
    val currentPaceSecondsPerMile: Double? = null,
    val averagePaceSecondsPerMile: Double? = null,
)
