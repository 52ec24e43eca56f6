/*
 * Renders the recent-activities card as one lazy-list item. Each time it runs, it reads the
 * activities from the shared profile UI state. It hands the selection callback to the card, which
 * calls it with an Int.
 */
package com.beldera.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ProfileRecentActivitiesItem(
    private val useMiles: Boolean,
    private val onActivitySelected: Function1<Int, Unit>,
    private val state: State<ProfileUiState>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // The body is skipped only when the changed flags masked with 0x51 equal 16 and the
        // composer is skipping.
        if ((changed and 0x00000051) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1587409246, changed, -1, "com.beldera.app.ui.profile.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:195)")
            }
            // The callback is passed as given, so whatever it does with the Int happens outside
            // this item.
            RecentActivitiesCard(state.value.activities, useMiles, onActivitySelected, composer, 8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
