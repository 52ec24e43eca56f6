/*
 * Builds the profile screen's lazy list as a function over LazyListScope, adding items in a fixed
 * order: header, stats grid, optional weekly, monthly and yearly summaries, optional goals, PR
 * timeline, training plans, recent activities and footer. Most items wrap a Profile…Item object
 * that is called with the item scope, the current composer and 0. Which optional items appear
 * depends on state.value at the moment invoke runs.
 */
package com.beldera.app.ui.profile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import com.beldera.app.data.MonthlySummary
import com.beldera.app.data.WeeklySummary
import com.beldera.app.data.YearlySummary

/**
 * Keeps the State itself rather than a copied value, so invoke reads the current profile data;
 * useMiles, viewModel and the callback are only passed on to items.
 */
internal class ProfileLazyColumnContent(
    private val state: State<ProfileUiState>,
    private val useMiles: Boolean,
    private val viewModel: ProfileViewModel,
    private val onActivitySelected: (Int) -> Unit,
) : Function1<LazyListScope, Unit> {

    /**
     * Absent sections are skipped, not added empty: with no goals and all three summaries null,
     * six items are added instead of ten.
     */
    override operator fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            ProfileHeaderItem(state)(this, currentComposer, 0)
        }

        lazyListScope.item {
            ProfileStatsGridItem(useMiles, state)(this, currentComposer, 0)
        }

        // Weekly Summary Card
        val weeklySummary: WeeklySummary? = state.value.weeklySummary
        // The summary is read into a local first, so the checked value is the one captured,
        // non-null, by the item lambda.
        if (weeklySummary != null) {
            lazyListScope.item {
                ProfileWeeklySummaryItem(weeklySummary, useMiles)(this, currentComposer, 0)
            }
        }

        // Monthly Summary Card
        val monthlySummary: MonthlySummary? = state.value.monthlySummary
        if (monthlySummary != null) {
            lazyListScope.item {
                ProfileMonthlySummaryItem(monthlySummary, useMiles)(this, currentComposer, 0)
            }
        }

        // Yearly Summary Card
        val yearlySummary: YearlySummary? = state.value.yearlySummary
        if (yearlySummary != null) {
            lazyListScope.item {
                ProfileYearlySummaryItem(yearlySummary, useMiles)(this, currentComposer, 0)
            }
        }

        // Goals Section
        if (!state.value.goals.isEmpty()) {
            lazyListScope.item {
                ProfileGoalsItem(useMiles, state)(this, currentComposer, 0)
            }
        }

        lazyListScope.item {
            ProfilePrTimelineItem(state)(this, currentComposer, 0)
        }

        lazyListScope.item {
            ProfileTrainingPlansItem(state, viewModel)(this, currentComposer, 0)
        }

        // Recent Activities Section
        lazyListScope.item {
            // The callback takes an Int, which RecentActivityClick fills with the activity id.
            ProfileRecentActivitiesItem(useMiles, onActivitySelected, state)(this, currentComposer, 0)
        }

        lazyListScope.item {
            ProfileFooterItem()
        }
    }
}
