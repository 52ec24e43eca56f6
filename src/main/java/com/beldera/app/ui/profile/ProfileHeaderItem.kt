/*
 * Renders the profile header as one lazy-list item. Each time it runs, it reads the user from the
 * shared profile UI state and passes the username and follower counts to ProfileHeader.
 */
package com.beldera.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ProfileHeaderItem(
    private val state: State<ProfileUiState>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 0x00000051) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1660204452, changed, -1, "com.beldera.app.ui.profile.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:136)")
            }
            // The user is read once into a local so the null check and the field reads see the
            // same value.
            val user = state.value.user
            // A null user composes nothing for this item, so the list keeps the slot but shows no
            // header.
            if (user != null) {
                // Missing counts become zero, so a user with null followersCount shows 0
                // followers.
                ProfileHeader(user.username, user.followersCount ?: 0, user.followingCount ?: 0, composer, 0)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
