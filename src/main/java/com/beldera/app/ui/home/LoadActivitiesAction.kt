/*
 * Wraps HomeViewModel.loadUserActivities as a no-argument callback object.
 */
package com.beldera.app.ui.home

internal class LoadActivitiesAction(
    private val homeViewModel: HomeViewModel,
) : () -> Unit {
    override fun invoke() {
        homeViewModel.loadUserActivities()
    }
}
