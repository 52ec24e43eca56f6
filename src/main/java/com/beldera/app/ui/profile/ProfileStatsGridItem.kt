/*
 * Renders the stats grid as one lazy-list item. Each time it runs, it reads stats from the shared
 * profile UI state and passes the distance-unit flag through unchanged.
 */
package com.beldera.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ProfileStatsGridItem(
    private val useMiles: Boolean,
    private val state: State<ProfileUiState>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // The body is skipped only when the changed flags masked with 0x51 equal 16 and the
        // composer is skipping.
        if ((changed and 0x00000051) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1413462427, changed, -1, "com.beldera.app.ui.profile.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:147)")
            }
            // The sibling items pass 8 as the last argument, but this call passes 0.
            StatsGrid(state.value.stats, useMiles, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
