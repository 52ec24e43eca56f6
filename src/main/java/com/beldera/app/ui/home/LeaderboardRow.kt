/*
 * Draws one leaderboard line: the rank in a fixed 48 dp column, the username taking the remaining
 * width, and the distance (given in km) formatted in the user's unit at the end.
 */
package com.beldera.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.beldera.app.data.LeaderboardEntry
import com.beldera.app.ui.formatDistance

/**
 * One ranked user; the current user's row is tinted and marked "(you)".
 */
@Composable
fun LeaderboardRow(entry: LeaderboardEntry, useMiles: Boolean, isCurrentUser: Boolean) {
    // Only the current user's row gets primaryContainer; other rows stay transparent over the
    // surface.
    val background = if (isCurrentUser) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
    Row(Modifier.fillMaxWidth().background(background).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text("#${entry.rank}", modifier = Modifier.width(48.dp), fontWeight = FontWeight.Bold)
        // weight(1f) pushes the distance to the row's end; for the current user, the username
        // "ana" reads "ana (you)".
        Text(if (isCurrentUser) "${entry.username} (you)" else entry.username, modifier = Modifier.weight(1f))
        Text(formatDistance(entry.distance, useMiles))
    }
}
