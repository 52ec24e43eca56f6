/*
 * Forwards each period string unchanged to HomeViewModel.loadLeaderboard as a callback.
 */
package com.beldera.app.ui.home

internal class LoadLeaderboardAction(
    private val homeViewModel: HomeViewModel,
) : (String) -> Unit {
    override fun invoke(period: String) {
        homeViewModel.loadLeaderboard(period)
    }
}
