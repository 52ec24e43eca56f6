/*
 * Shows the signed-in user's profile from ProfileViewModel's state: a header, totals, weekly,
 * monthly and yearly summaries, goals, personal records, training plans and recent activities. The
 * screen puts any error above a LazyColumn whose content ProfileLazyColumnContent builds from the
 * state, the unit flag, the view model and the selection callback. The card builders that take a
 * Composer and an Int are plain functions; each passes its body to drawComposable, so it must be
 * called during composition with the current composer. Section gives each card the same margins
 * and bold title.
 */
package com.beldera.app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.beldera.app.data.Activity
import com.beldera.app.data.MonthlySummary
import com.beldera.app.data.PRTimelineSegment
import com.beldera.app.data.TrainingPlan
import com.beldera.app.data.UserGoal
import com.beldera.app.data.UserStats
import com.beldera.app.data.WeeklySummary
import com.beldera.app.data.YearlySummary
import com.beldera.app.ui.formatDistance
import com.beldera.app.ui.formatDuration
import com.beldera.app.ui.formatElevation
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(onBack: () -> Unit, onRunSelected: (Int) -> Unit, useMiles: Boolean) {
    val viewModel: ProfileViewModel = viewModel()
    // The State object itself, not a snapshot of its value, goes to the list-content builder.
    val state = viewModel.state.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Profile") }, navigationIcon = { ProfileScreenBackIcon(onBack)(currentComposer, 0) })
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The error sits outside the list, so it stays visible above the content without
            // scrolling.
            state.value.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
            LazyColumn(content = ProfileLazyColumnContent(state, useMiles, viewModel, onRunSelected))
        }
    }
}

@Composable
internal fun ProfileFooterItem() {
    // Adds 24 dp of blank height wherever it is placed.
    Spacer(Modifier.height(24.dp))
}

/**
 * Runs composable content with the composer that a caller written in compiled form hands in.
 */
@Suppress("UNCHECKED_CAST")
internal fun drawComposable(composer: Composer, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(composer, 0)

@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    // Every card spans the width with 16 dp side margins and 6 dp vertical margins; the title sits
    // above the caller's content inside 12 dp padding.
    Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/**
 * For example, counts of 12 and 3 read "12 followers · 3 following" under the large username.
 */
internal fun ProfileHeader(username: String, followers: Int, following: Int, composer: Composer, changed: Int) =
    drawComposable(composer) {
        Column(Modifier.padding(16.dp)) {
            Text(username, style = MaterialTheme.typography.headlineSmall)
            Text("$followers followers · $following following")
        }
    }

internal fun StatsGrid(stats: UserStats?, useMiles: Boolean, composer: Composer, changed: Int) =
    drawComposable(composer) {
        // A null stats object draws nothing, not even an empty card.
        if (stats != null) {
            Section("Stats") {
                Text("Distance: ${formatDistance(stats.totalDistance, useMiles)}")
                Text("Time: ${formatDuration(stats.totalDuration)}")
                Text("Activities: ${stats.totalActivities}")
                stats.totalElevationGain?.let { Text("Elevation: ${formatElevation(it, useMiles)}") }
                // Adds one line per entry of perTypeStats in the map's iteration order, and none
                // for a null map. Example: running with 4 activities, 20.0 km and 7200 s reads
                // "running: 4 · 20.00 km · 2:00:00" in km.
                stats.perTypeStats?.forEach { (type, totals) ->
                    Text("$type: ${totals.activities} · ${formatDistance(totals.distance, useMiles)} · ${formatDuration(totals.duration)}")
                }
            }
        }
    }

internal fun WeeklySummaryCard(weekly: WeeklySummary, useMiles: Boolean, composer: Composer, changed: Int) =
    drawComposable(composer) {
        // Each period card turns its current and previous periods into (distance, duration,
        // activities) triples; a missing period becomes null and prints as "-".
        SummarySection(
            "This week", useMiles,
            weekly.currentWeek?.let { Triple(it.distance, it.duration, it.activities) },
            weekly.previousWeek?.let { Triple(it.distance, it.duration, it.activities) },
            weekly.change?.distancePct,
        )
    }

internal fun MonthlySummaryCard(monthly: MonthlySummary, useMiles: Boolean, composer: Composer, changed: Int) =
    drawComposable(composer) {
        SummarySection(
            "This month", useMiles,
            monthly.currentMonth?.let { Triple(it.distance, it.duration, it.activities) },
            monthly.previousMonth?.let { Triple(it.distance, it.duration, it.activities) },
            monthly.change?.distancePct,
        )
    }

internal fun YearlySummaryCard(yearly: YearlySummary, useMiles: Boolean, composer: Composer, changed: Int) =
    drawComposable(composer) {
        SummarySection(
            "This year", useMiles,
            yearly.currentYear?.let { Triple(it.distance, it.duration, it.activities) },
            yearly.previousYear?.let { Triple(it.distance, it.duration, it.activities) },
            yearly.change?.distancePct,
        )
    }

/** current and previous are (distance km, duration s, activities). */
@Composable
private fun SummarySection(
    title: String,
    useMiles: Boolean,
    current: Triple<Double, Int, Int>?,
    previous: Triple<Double, Int, Int>?,
    distancePct: Double?,
) {
    // Returns "-" for null; otherwise (10.0, 3600, 2) in km reads "10.00 km · 1:00:00 · 2
    // activities".
    fun line(stats: Triple<Double, Int, Int>?) = stats?.let {
        "${formatDistance(it.first, useMiles)} · ${formatDuration(it.second)} · ${it.third} activities"
    } ?: "-"
    Section(title) {
        Text(line(current))
        Text("Previous: ${line(previous)}")
        // %+.0f always prints a sign and rounds, so 12.4 gives "+12%" and -3.6 gives "-4%". A null
        // change draws no line.
        distancePct?.let { Text(String.format(Locale.US, "Distance change: %+.0f%%", it)) }
    }
}

internal fun GoalsCard(goals: List<UserGoal>, useMiles: Boolean, composer: Composer, changed: Int) =
    drawComposable(composer) {
        Section("Goals") {
            // amount formats by metric: distance as km or mi, duration as clock time after
            // truncating to whole seconds, and anything else as a truncated whole number.
            goals.forEach { goal ->
                fun amount(value: Double) = when (goal.metric) {
                    "distance" -> formatDistance(value, useMiles)
                    "duration" -> formatDuration(value.toInt())
                    else -> value.toInt().toString()
                }
                // A goal without progress shows 0 and 0%. Example: period "week", metric
                // "distance", target 20.0, current 5.0 and percent 25.0 read "week distance: 5.00
                // km / 20.00 km (25%)" in km.
                val progress = goal.progress
                Text(
                    "${goal.period} ${goal.metric}${goal.activityType?.let { " ($it)" } ?: ""}: " +
                        "${amount(progress?.current ?: 0.0)} / ${amount(goal.target)}" +
                        String.format(Locale.US, " (%.0f%%)", progress?.percent ?: 0.0)
                )
            }
        }
    }

internal fun PRTimelineCard(segments: List<PRTimelineSegment>, composer: Composer, changed: Int) =
    drawComposable(composer) {
        // An empty list draws nothing.
        if (segments.isNotEmpty()) {
            Section("Personal records") {
                // sortedWith returns a new sorted list, so the list passed in is left as it is;
                // currentBest is shown as clock time from seconds.
                segments.sortedWith(PRTimelineSegmentComparator()).forEach { segment ->
                    Text("${segment.name}: best ${formatDuration(segment.currentBest)} · ${segment.prCount} PRs")
                }
            }
        }
    }

internal fun TrainingPlansCard(plans: List<TrainingPlan>, onToggle: (Int, Int) -> Unit, composer: Composer, changed: Int) =
    drawComposable(composer) {
        // One card per plan, titled name (completed/total) with null counts as 0. A null workouts
        // list leaves only the title.
        plans.forEach { plan ->
            Section("${plan.name} (${plan.completedCount ?: 0}/${plan.totalCount ?: 0})") {
                plan.workouts.orEmpty().forEach { workout ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The checkbox does not flip itself: it shows isCompleted and reports a
                        // tap as onToggle(plan id, workout id), so it changes only when new state
                        // arrives.
                        Checkbox(checked = workout.isCompleted, onCheckedChange = { onToggle(plan.id, workout.id) })
                        Text("Week ${workout.weekNumber}: ${workout.title}")
                    }
                }
            }
        }
    }

internal fun RecentActivitiesCard(
    activities: List<Activity>,
    useMiles: Boolean,
    onActivitySelected: (Int) -> Unit,
    composer: Composer,
    changed: Int,
) = drawComposable(composer) {
    // Each row opens its activity through the click handler built for it; the label falls back
    // from name to localDate to date.
    Section("Recent activities") {
        activities.forEach { activity ->
            Text(
                "${activity.activityType} · ${activity.name ?: activity.localDate ?: activity.date} · " +
                    formatDistance(activity.distance, useMiles),
                modifier = Modifier.fillMaxWidth().clickable(onClick = RecentActivityClick(onActivitySelected, activity))
                    .padding(vertical = 6.dp),
            )
        }
    }
}
