/*
 * Forwards an activity id to HomeViewModel.toggleLike as a callback object.
 */
package com.beldera.app.ui.home

internal class ToggleLikeAction(
    private val homeViewModel: HomeViewModel,
) : (Int) -> Unit {
    override fun invoke(activityId: Int) {
        homeViewModel.toggleLike(activityId)
    }
}
