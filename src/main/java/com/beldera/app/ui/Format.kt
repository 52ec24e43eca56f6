package com.beldera.app.ui

import java.util.Locale

internal const val KM_PER_MILE = 1.609344

/** A distance given in km, shown in the user's unit: 5.0 km shows as "3.11 mi" with miles. */
fun formatDistance(km: Double, useMiles: Boolean): String =
    if (useMiles) String.format(Locale.US, "%.2f mi", km / KM_PER_MILE) else String.format(Locale.US, "%.2f km", km)

/** 3725 s shows as "1:02:05", 605 s as "10:05". */
fun formatDuration(seconds: Int): String {
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
}

/** A pace given in seconds per km, shown per the user's unit: 300 s/km shows as "8:03 /mi" with miles. */
fun formatPace(secondsPerKm: Double?, useMiles: Boolean): String {
    if (secondsPerKm == null || secondsPerKm <= 0) return "--"
    val perUnit = if (useMiles) secondsPerKm * KM_PER_MILE else secondsPerKm
    return formatDuration(perUnit.toInt()) + if (useMiles) " /mi" else " /km"
}

/** An elevation given in feet, shown in feet with miles and in metres with km. */
fun formatElevation(feet: Double, useMiles: Boolean): String =
    if (useMiles) "${feet.toInt()} ft" else "${(feet / 3.28084).toInt()} m"
