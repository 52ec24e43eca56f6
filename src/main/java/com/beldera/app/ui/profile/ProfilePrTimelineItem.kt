/*
 * Renders the PR timeline card as one lazy-list item. Each time it runs, it reads prTimeline from
 * the shared profile UI state, so a state change shows up when the item is composed again.
 */
package com.beldera.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ProfilePrTimelineItem(private val state: State<ProfileUiState>) :
    Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // The body is skipped only when the changed flags masked with 0x51 equal 16 and the
        // composer is skipping.
        if ((changed and 0x00000051) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1471444700, changed, -1, "com.beldera.app.ui.profile.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:180)")
            }
            PRTimelineCard(state.value.prTimeline, composer, 8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
