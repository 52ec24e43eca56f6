/*
 * Draws four bottom-bar items for the home screen that share one MutableState tab index: 0
 * Activities, 1 Challenges, 2 Leaderboard, 3 Profile. An item shows as selected when the index
 * equals its number, and clicking it writes that number, so any code reading the same state
 * switches content. Only the Profile item also calls onProfile. An index outside 0 to 3 leaves
 * every item unselected.
 */
package com.beldera.app.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.TrackChanges
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.HomeNavigationItems(selectedTab: MutableState<Int>, onProfile: () -> Unit) {
    NavigationBarItem(
        selected = selectedTab.value == 0,
        onClick = { selectedTab.value = 0 },
        icon = { Icon(Icons.Default.History, "Activities") },
        label = { Text("Activities") },
    )
    NavigationBarItem(
        selected = selectedTab.value == 1,
        onClick = { selectedTab.value = 1 },
        icon = { Icon(Icons.Default.TrackChanges, "Challenges") },
        label = { Text("Challenges") },
    )
    NavigationBarItem(
        selected = selectedTab.value == 2,
        onClick = { selectedTab.value = 2 },
        icon = { Icon(Icons.Default.EmojiEvents, "Leaderboard") },
        label = { Text("Leaderboard") },
    )
    // Profile sets index 3 before it calls onProfile, so the state already holds 3 when the
    // callback runs.
    NavigationBarItem(
        selected = selectedTab.value == 3,
        onClick = {
            selectedTab.value = 3
            onProfile()
        },
        icon = { Icon(Icons.Default.Person, "Profile") },
        label = { Text("Profile") },
    )
}
