/*
 * Content-type function that returns null for every leaderboard entry.
 */
package com.beldera.app.ui.home

import com.beldera.app.data.LeaderboardEntry

internal object NullContentType : (LeaderboardEntry) -> Nothing? {
    override fun invoke(entry: LeaderboardEntry): Nothing? = null
}
