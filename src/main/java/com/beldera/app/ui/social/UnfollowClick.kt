/*
 * Unfollows a user optimistically: the user's map entry becomes false before the request starts,
 * and a failed request writes true back for that id.
 */
package com.beldera.app.ui.social

import androidx.compose.runtime.MutableState
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Optimistic unfollow that reverts the follow state if the request fails. */
internal class UnfollowClick(
    private val user: User,
    private val scope: CoroutineScope,
    private val followState: MutableState<Map<Int, Boolean>>,
    private val repository: ActivitiesRepository,
) : () -> Unit {
    override fun invoke() {
        val id = user.id
        // Setting false rather than removing the key keeps an explicit not-followed entry for the
        // id.
        writeFollowState(followState, readFollowState(followState) + (id to false))
        scope.launch {
            repository.unfollowUser(id).onFailure {
                writeFollowState(followState, readFollowState(followState) + (id to true))
            }
        }
    }
}
