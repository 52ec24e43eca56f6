/*
 * Renders the leaderboard row at index i of items. It passes on the units flag and marks the row
 * whose userId equals currentUserId.
 */
package com.beldera.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beldera.app.data.LeaderboardEntry

internal class LeaderboardItemContent(
    private val items: List<LeaderboardEntry>,
    private val useMiles: Boolean,
    private val currentUserId: Int?,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val entry = items[i]
        // A null currentUserId marks no row as the current user.
        LeaderboardRow(
            entry = entry,
            useMiles = useMiles,
            isCurrentUser = currentUserId != null && entry.userId == currentUserId,
        )
    }

}
