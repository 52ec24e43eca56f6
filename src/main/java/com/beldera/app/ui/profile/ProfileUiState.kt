/*
 * Holds the single immutable snapshot of what the profile screen shows, which
 * ProfileLazyColumnContent reads through a State to choose and fill its list items.
 */
package com.beldera.app.ui.profile

import com.beldera.app.data.Activity
import com.beldera.app.data.MonthlySummary
import com.beldera.app.data.PRTimelineSegment
import com.beldera.app.data.TrainingPlan
import com.beldera.app.data.User
import com.beldera.app.data.UserGoal
import com.beldera.app.data.UserStats
import com.beldera.app.data.WeeklySummary
import com.beldera.app.data.YearlySummary

/**
 * Every field has a default, so ProfileUiState() means no data, not loading and no error; null
 * summaries and empty goals make the list leave those sections out.
 */
data class ProfileUiState(
    val user: User? = null,
    val stats: UserStats? = null,
    val activities: List<Activity> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val weeklySummary: WeeklySummary? = null,
    val monthlySummary: MonthlySummary? = null,
    val yearlySummary: YearlySummary? = null,
    val goals: List<UserGoal> = emptyList(),
    val trainingPlans: List<TrainingPlan> = emptyList(),
    val prTimeline: List<PRTimelineSegment> = emptyList(),
)
