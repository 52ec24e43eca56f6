/*
 * Renders one yearly summary card as a lazy-list item. The summary and the unit flag are fixed
 * when the object is built, so the card always shows the summary it was given. It does not read
 * any newer value from state.
 */
package com.beldera.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.beldera.app.data.YearlySummary

internal class ProfileYearlySummaryItem(
    private val yearly: YearlySummary,
    private val useMiles: Boolean
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // The body is skipped only when the changed flags masked with 0x51 equal 16 and the
        // composer is skipping; otherwise the card is composed.
        if ((changed and 0x00000051) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(2067506547, changed, -1, "com.beldera.app.ui.profile.ProfileScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:167)")
            }
            YearlySummaryCard(yearly, useMiles, composer, 8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
