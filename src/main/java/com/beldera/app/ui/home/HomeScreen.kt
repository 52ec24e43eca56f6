/*
 * Hosts the signed-in home: a top bar of actions, a bottom navigation bar, and a body chosen by
 * the selected tab. HomeViewModel owns the feed, the user's activities and the leaderboard in one
 * state flow that is collected here. The screen asks it to load, refresh or toggle likes only
 * through small action wrappers built around the view model. Selecting tab 1 or 2 starts a load,
 * and the leaderboard's period chips load the chosen period. Every list is shown in miles unless
 * the user prefers km.
 */
package com.beldera.app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.beldera.app.data.Activity
import com.beldera.app.data.LeaderboardEntry
import com.beldera.app.data.User
import com.beldera.app.ui.detail.LikeIconContent
import com.beldera.app.ui.formatDistance
import com.beldera.app.ui.formatDuration

/**
 * Shown as chips in this order; each value is passed unchanged as the period to load.
 */
private val leaderboardPeriods = listOf("week", "month", "year", "overall")

/**
 * Tabs as HomeNavigationItems numbers them: 0 the feed, 1 the user's own activities, 2 the
 * leaderboard; 3 opens the profile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    currentUser: User?,
    onLogout: () -> Unit,
    onRunSelected: (Int) -> Unit,
    onProfile: () -> Unit,
    onSettings: () -> Unit,
    onRecord: () -> Unit,
    onUserSearch: () -> Unit,
) {
    val homeViewModel: HomeViewModel = viewModel()
    val state by homeViewModel.state.collectAsState()
    // The tab index starts at the feed, and the holder itself is passed to HomeNavigationItems.
    val selectedTab = remember { mutableIntStateOf(0) }
    // Anything other than "km", including a null user or a null unit, means miles: "mi" gives true
    // and "km" gives false.
    val useMiles = currentUser?.preferredUnit != "km"

    // Restarts each time the tab index changes, so returning to tab 1 or 2 loads again, while the
    // feed tab starts no load here. The leaderboard loads whatever period the state holds at that
    // moment.
    LaunchedEffect(selectedTab.intValue) {
        when (selectedTab.intValue) {
            1 -> LoadActivitiesAction(homeViewModel)()
            2 -> LoadLeaderboardAction(homeViewModel)(state.leaderboardPeriod)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("CakeWalk") },
                actions = {
                    IconButton(onClick = RefreshAction(homeViewModel)) { Icon(Icons.Default.Refresh, "Refresh") }
                    IconButton(onClick = onUserSearch) { Icon(Icons.Default.Search, "Search users") }
                    IconButton(onClick = onRecord) { Icon(Icons.Default.FiberManualRecord, "Record") }
                    IconButton(onClick = onSettings) { Icon(Icons.Default.Settings, "Settings") }
                    IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.Logout, "Log out") }
                },
            )
        },
        bottomBar = { NavigationBar { HomeNavigationItems(selectedTab, onProfile) } },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Any index other than 1 or 2, including 0, shows the feed. Each list gets its own
            // loading and error fields from the shared state.
            when (selectedTab.intValue) {
                1 -> ActivityList(
                    state.userActivities, state.isUserLoading, state.userError, useMiles,
                    onRunSelected, ToggleLikeAction(homeViewModel),
                )
                // Chip taps go through the same load action as the tab's first load, and the
                // current user's id is passed on for the rows.
                2 -> Leaderboard(state, useMiles, currentUser?.id, LoadLeaderboardAction(homeViewModel))
                else -> ActivityList(
                    state.activities, state.isLoading, state.error, useMiles,
                    onRunSelected, ToggleLikeAction(homeViewModel),
                )
            }
        }
    }
}

@Composable
private fun ActivityList(
    activities: List<Activity>,
    isLoading: Boolean,
    error: String?,
    useMiles: Boolean,
    onRunSelected: (Int) -> Unit,
    onToggleLike: (Int) -> Unit,
) {
    // The progress bar and the error can show together. The empty message requires neither loading
    // nor an error, so a failed load is never reported as having no activities.
    if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
    error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
    if (!isLoading && error == null && activities.isEmpty()) {
        Text("No activities yet", modifier = Modifier.padding(16.dp))
    }
    LazyColumn(contentPadding = PaddingValues(8.dp)) {
        // Activity ids are the item keys and must be unique within the list.
        items(activities, key = { it.id }) { activity ->
            ActivityCard(activity, useMiles, onRunSelected, onToggleLike)
        }
    }
}

@Composable
private fun ActivityCard(
    activity: Activity,
    useMiles: Boolean,
    onRunSelected: (Int) -> Unit,
    onToggleLike: (Int) -> Unit,
) {
    // The whole card opens the activity, but the like button handles its own tap, so tapping it
    // toggles the like without opening the card.
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { onRunSelected(activity.id) }) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(activity.user?.username ?: "", fontWeight = FontWeight.Bold)
                // The second line falls back from name to localDate to date.
                Text("${activity.activityType} · ${activity.name ?: activity.localDate ?: activity.date}")
                Text("${formatDistance(activity.distance, useMiles)} · ${formatDuration(activity.duration)}")
            }
            IconButton(onClick = { onToggleLike(activity.id) }) {
                // A null liked flag draws as not liked, and a null count draws as 0.
                LikeIconContent(activity.likedByCurrentUser == true)()
            }
            Text("${activity.likeCount ?: 0}")
        }
    }
}

@Composable
private fun Leaderboard(state: HomeUiState, useMiles: Boolean, currentUserId: Int?, onPeriod: (String) -> Unit) {
    // One chip is shown per entry of leaderboardPeriods, selected when it equals the state's
    // current period.
    Row(Modifier.padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        leaderboardPeriods.forEach { period ->
            FilterChip(
                selected = state.leaderboardPeriod == period,
                onClick = { onPeriod(period) },
                label = { Text(period) },
            )
        }
    }
    // The loading bar and the error read the leaderboard's own fields, which are separate from the
    // feed's.
    if (state.isLeaderboardLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
    state.leaderboardError?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
    val entries = state.leaderboard
    LazyColumn {
        // Items are built by index over entries. The key, content type and each row's content come
        // from helpers given the entry list, with the current user's id passed through.
        items(
            count = entries.size,
            key = ItemKeyAt(LeaderboardEntry::userId, entries),
            contentType = ItemContentTypeAt(NullContentType, entries),
        ) { i ->
            LeaderboardItemContent(entries, useMiles, currentUserId)(this, i)
        }
    }
}
