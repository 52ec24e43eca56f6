// Part of the in-memory stand-in for the app's REST backend: distances, splits, summaries, PRs, goals.
package stubs.backend

import com.beldera.app.ui.formatDuration
import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

const val EARTH_KM = 6371.0088
const val MILE_KM = 1.609344
private const val FT_PER_M = 1 / 0.3048
private val SEGMENTS = listOf("1K" to 1.0, "1 Mile" to MILE_KM, "5K" to 5.0, "10K" to 10.0)
private val MEDALS = listOf("Gold", "Silver", "Bronze")
private val MONTH_LABEL = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)

fun haversine(a: Point, b: Point): Double {
    val dLat = Math.toRadians(b.lat - a.lat)
    val dLon = Math.toRadians(b.lon - a.lon)
    val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLon / 2).pow(2)
    return 2 * EARTH_KM * asin(sqrt(h))
}

fun pathKm(points: List<Point>) = points.zipWithNext(::haversine).sum()

fun gainFt(points: List<Point>) = points.mapNotNull { it.ele }.zipWithNext { a, b -> max(0.0, b - a) }.sum() * FT_PER_M

/** Cumulative km and seconds over the timed points, or null when fewer than two are timed. */
private fun cumulative(points: List<Point>): Pair<DoubleArray, DoubleArray>? {
    val timed = points.filter { it.time != null }
    if (timed.size < 2) return null
    val d = DoubleArray(timed.size)
    val t = DoubleArray(timed.size) { (timed[it].time!!.toEpochMilli() - timed[0].time!!.toEpochMilli()) / 1000.0 }
    for (i in 1 until timed.size) d[i] = d[i - 1] + haversine(timed[i - 1], timed[i])
    return d to t
}

// Time at cumulative distance x, which lies between points i-1 and i.
private fun timeAt(d: DoubleArray, t: DoubleArray, i: Int, x: Double) =
    t[i - 1] + (t[i] - t[i - 1]) * (x - d[i - 1]) / (d[i] - d[i - 1])

fun splits(points: List<Point>, unitKm: Double): List<Map<String, Any>> {
    val (d, t) = cumulative(points) ?: return emptyList()
    val out = mutableListOf<Map<String, Any>>()
    fun add(distance: Double, seconds: Double) {
        val duration = seconds.roundToInt()
        out += mapOf("split" to out.size + 1, "distance" to distance, "duration" to duration, "pace_seconds" to duration / distance)
    }
    var last = 0.0
    for (i in 1 until d.size) {
        while (d[i] >= (out.size + 1) * unitKm) {
            val at = timeAt(d, t, i, (out.size + 1) * unitKm)
            add(1.0, at - last)
            last = at
        }
    }
    val rest = d.last() / unitKm - out.size
    if (rest > 1e-6) add(rest, t.last() - last)
    return out
}

/** Fastest time over exactly km inside one track, or null when the track is shorter. */
private fun bestEffort(d: DoubleArray, t: DoubleArray, km: Double): Double? {
    var best: Double? = null
    var j = 1
    for (i in d.indices) {
        while (j < d.size && d[j] - d[i] < km) j++
        if (j == d.size) break
        val time = timeAt(d, t, j, d[i] + km) - t[i]
        if (best == null || time < best) best = time
    }
    return best
}

fun prTimeline(activities: List<Activity>): List<Map<String, Any>> {
    val tracks = activities.sortedBy { it.date }.mapNotNull { a -> cumulative(a.points)?.let { a to it } }
    return SEGMENTS.mapNotNull { (name, km) ->
        val efforts = tracks.mapNotNull { (a, c) -> bestEffort(c.first, c.second, km)?.let { it.roundToInt() to a } }
        if (efforts.isEmpty()) return@mapNotNull null
        val history = mutableListOf<Pair<Int, Activity>>()
        efforts.forEach { if (history.isEmpty() || it.first < history.last().first) history += it }
        fun entry(e: Pair<Int, Activity>) = mapOf("time" to e.first, "date" to e.second.date.toString(), "activity_id" to e.second.id)
        mapOf(
            "name" to name, "distance_km" to km, "current_best" to history.last().first,
            "history" to history.map(::entry),
            "top_efforts" to efforts.sortedBy { it.first }.take(3).mapIndexed { i, e -> mapOf("rank" to i + 1) + entry(e) },
            "total_improvement" to history.first().first - history.last().first, "pr_count" to history.size,
        )
    }
}

/** A badge for each distance where [a] holds one of its owner's top efforts of its type; [owned] is all the owner's activities. */
fun prBadges(a: Activity, owned: List<Activity>): List<Map<String, Any>> =
    prTimeline(owned.filter { it.type == a.type }).mapNotNull { segment ->
        @Suppress("UNCHECKED_CAST")
        val effort = (segment["top_efforts"] as List<Map<String, Any>>).firstOrNull { it["activity_id"] == a.id } ?: return@mapNotNull null
        mapOf("title" to segment["name"]!!, "subtitle_time" to formatDuration(effort["time"] as Int), "medal" to MEDALS[effort["rank"] as Int - 1])
    }

fun today(): LocalDate = LocalDate.now(ZoneOffset.UTC)

/** Start of the week/month/year [back] periods before the current one (UTC, weeks from Monday). */
fun periodStart(period: String, back: Long): LocalDate = when (period) {
    "week" -> today().with(DayOfWeek.MONDAY).minusWeeks(back)
    "month" -> today().withDayOfMonth(1).minusMonths(back)
    else -> today().withDayOfYear(1).minusYears(back)
}

fun inPeriod(activities: List<Activity>, period: String, back: Long = 0): List<Activity> {
    val start = periodStart(period, back)
    val end = when (period) {
        "week" -> start.plusWeeks(1)
        "month" -> start.plusMonths(1)
        else -> start.plusYears(1)
    }
    return activities.filter { it.localDate >= start && it.localDate < end }
}

fun periodStats(activities: List<Activity>): Map<String, Any?> {
    val distance = activities.sumOf { it.distance }
    val duration = activities.sumOf { it.duration }
    return mapOf(
        "distance" to distance, "duration" to duration, "activities" to activities.size,
        "elevation_gain" to activities.sumOf { it.elevationFt ?: 0.0 },
        "avg_pace" to if (distance > 0) duration / distance else null,
    )
}

fun summary(activities: List<Activity>, period: String, trendSize: Int): Map<String, Any?> {
    val current = periodStats(inPeriod(activities, period))
    val previous = periodStats(inPeriod(activities, period, 1))
    fun pct(key: String): Double? {
        val p = (previous[key] as Number).toDouble()
        return if (p == 0.0) null else ((current[key] as Number).toDouble() - p) / p * 100
    }
    val trend = (trendSize - 1 downTo 0).map { back ->
        val start = periodStart(period, back.toLong())
        val head = when (period) {
            "week" -> mapOf("week_start" to start.toString())
            "month" -> mapOf("month_start" to start.toString(), "label" to MONTH_LABEL.format(start))
            else -> mapOf("year" to start.year)
        }
        head + periodStats(inPeriod(activities, period, back.toLong()))
    }
    val out = linkedMapOf(
        "current_$period" to current,
        "previous_$period" to previous,
        "change" to mapOf("distance_pct" to pct("distance"), "duration_pct" to pct("duration"), "activities_pct" to pct("activities")),
        "trend" to trend,
    )
    if (period == "week") out["week_start"] = periodStart("week", 0).toString()
    out["updated_at"] = now().toString()
    return out
}

fun userStats(activities: List<Activity>): Map<String, Any?> {
    val byType = activities.groupBy { it.type }
    return mapOf(
        "total_distance" to activities.sumOf { it.distance },
        "total_duration" to activities.sumOf { it.duration },
        "total_activities" to activities.size,
        "total_elevation_gain" to activities.sumOf { it.elevationFt ?: 0.0 },
        "activity_breakdown" to byType.mapValues { it.value.size },
        "per_type_stats" to byType.mapValues { (_, list) ->
            mapOf("distance" to list.sumOf { it.distance }, "duration" to list.sumOf { it.duration }, "activities" to list.size)
        },
        "updated_at" to now().toString(),
    )
}

fun goalProgress(goal: JsonObject, activities: List<Activity>): Map<String, Double> {
    val type = goal.str("activity_type")
    val list = inPeriod(activities, goal.str("period")!!.removeSuffix("ly")).filter { type == null || it.type == type }
    val current = when (goal.str("metric")) {
        "distance" -> list.sumOf { it.distance }
        "duration" -> list.sumOf { it.duration }.toDouble()
        else -> list.size.toDouble()
    }
    val target = goal.num("target")!!
    return mapOf("current" to current, "percent" to if (target > 0) current / target * 100 else 0.0)
}

fun leaderboard(activities: List<Activity>, users: List<User>): List<Map<String, Any>> =
    users.map { u -> u to activities.filter { it.userId == u.id } }.filter { it.second.isNotEmpty() }
        .sortedWith(compareBy({ -it.second.sumOf(Activity::distance) }, { it.first.username }))
        .mapIndexed { i, (u, list) ->
            mapOf("rank" to i + 1, "user_id" to u.id, "username" to u.username,
                "distance" to list.sumOf(Activity::distance), "activities" to list.size)
        }
