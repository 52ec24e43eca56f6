/*
 * Follows a user optimistically: the user's map entry flips to true before the request starts, and
 * a failed request writes false back for that id.
 */
package com.beldera.app.ui.social

import androidx.compose.runtime.MutableState
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Optimistic follow that reverts the follow state if the request fails. */
internal class FollowClick(
    private val user: User,
    private val scope: CoroutineScope,
    private val followState: MutableState<Map<Int, Boolean>>,
    private val repository: ActivitiesRepository,
) : () -> Unit {
    override fun invoke() {
        val id = user.id
        // The plus replaces any existing entry for this id and keeps the others.
        writeFollowState(followState, readFollowState(followState) + (id to true))
        scope.launch {
            repository.followUser(id).onFailure {
                // Calls readFollowState again when the failure arrives, not reusing the earlier
                // map.
                writeFollowState(followState, readFollowState(followState) + (id to false))
            }
        }
    }
}
