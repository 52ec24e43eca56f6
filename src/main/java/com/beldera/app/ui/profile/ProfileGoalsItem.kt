/*
 * Renders the goals card as one lazy-list item. Each time it runs, it reads the goals from the
 * shared profile UI state rather than keeping a copy, and passes the distance-unit flag through
 * unchanged.
 */
package com.beldera.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ProfileGoalsItem(
    private val useMiles: Boolean,
    private val state: State<ProfileUiState>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // The body is skipped only when the changed flags masked with 0x51 equal 16 and the
        // composer is skipping; in every other case the card is composed again.
        if ((changed and 0x00000051) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1171259201, changed, -1, "com.beldera.app.ui.profile.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:174)")
            }
            GoalsCard(state.value.goals, useMiles, composer, 8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
