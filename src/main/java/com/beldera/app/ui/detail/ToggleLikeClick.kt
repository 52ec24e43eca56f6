/*
 * Launches a coroutine that calls unlike or like on the repository, depending on isLiked. It then
 * replaces activityState with a copy of act holding the adjusted likeCount and likedByCurrentUser.
 */
package com.beldera.app.ui.detail

import androidx.compose.runtime.MutableState
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler that likes or unlikes the activity and updates the local like state.
 */
class ToggleLikeClick(
    private val scope: CoroutineScope,
    private val isLiked: Boolean,
    private val repo: ActivitiesRepository,
    private val activityId: Int,
    private val act: Activity,
    private val activityState: MutableState<Activity?>
) {
    operator fun invoke() {
        scope.launch {
            if (isLiked) {
                repo.unlikeActivity(activityId)
                // A null likeCount counts as zero, so null gives -1, which is clamped to 0 below,
                // and 5 gives 4.
                val newCount = (act.likeCount ?: 0) - 1
                activityState.value = act.copy(
                    likeCount = newCount.coerceAtLeast(0),
                    likedByCurrentUser = false
                )
            } else {
                repo.likeActivity(activityId)
                // Counts up from act's value, so 3 becomes 4 and null becomes 1.
                val newCount = (act.likeCount ?: 0) + 1
                activityState.value = act.copy(
                    likeCount = newCount,
                    likedByCurrentUser = true
                )
            }
        }
    }
}
