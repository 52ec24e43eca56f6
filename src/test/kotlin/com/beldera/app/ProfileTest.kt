package com.beldera.app

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldera.app.data.ApiClient
import com.beldera.app.data.AuthRepository
import com.beldera.app.data.TokenProvider
import com.beldera.app.data.TrainingPlan
import com.beldera.app.ui.formatDistance
import com.beldera.app.ui.formatDuration
import com.beldera.app.ui.profile.ProfileViewModel
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProfileTest {
    private val compose = appRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(BackendRule()).around(compose)

    private fun scrollTo(text: String) =
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))

    private fun openProfile() {
        compose.signIn()
        compose.click("Profile")
        compose.waitForText("followers")
    }

    @Test
    fun sectionsShowComputedValuesInKm() {
        api {
            AuthRepository(ApplicationProvider.getApplicationContext()).signIn("alice", "alice123")
            ApiClient.authApi.updateProfile(mapOf("preferred_unit" to "km"))
        }
        openProfile()
        compose.onNodeWithText("2 followers · 1 following").assertExists()
        val stats = api { ApiClient.userApi.getUserStats() }
        scrollTo("Distance: ${formatDistance(stats.totalDistance, useMiles = false)}")
        val weekly = api { ApiClient.userApi.getWeeklySummary() }.currentWeek!!
        scrollTo("This week")
        scrollTo("${formatDistance(weekly.distance, false)} · ${formatDuration(weekly.duration)} · ${weekly.activities} activities")
        scrollTo("This month")
        scrollTo("This year")
        val goal = api { ApiClient.userApi.getGoals() }.first { it.metric == "distance" }
        scrollTo("${formatDistance(goal.progress!!.current, false)} / ${formatDistance(goal.target, false)}")
        val fiveK = api { ApiClient.userApi.getPRTimeline() }.first { it.name == "5K" }
        scrollTo("5K: best ${formatDuration(fiveK.currentBest)} · ${fiveK.prCount} PRs")
        val plan = api { ApiClient.userApi.getTrainingPlans() }.first()
        scrollTo("${plan.name} (${plan.completedCount}/${plan.totalCount})")
        scrollTo("Long Run")
    }

    @Test
    fun tickingAWorkoutFlipsItAndARecentActivityOpens() {
        openProfile()
        val plan = api { ApiClient.userApi.getTrainingPlans() }.first()
        val workout = plan.workouts!!.first { !it.isCompleted }
        scrollTo("Week ${workout.weekNumber}: ${workout.title}")
        val box = compose.onAllNodes(isToggleable())[plan.workouts!!.indexOf(workout)]
        box.assertIsOff().performClick()
        compose.await {
            api { ApiClient.userApi.getTrainingPlans() }.first().workouts!!.first { it.id == workout.id }.isCompleted
        }
        compose.await { runCatching { box.assertIsOn() }.isSuccess }
        scrollTo("Long Run")
        compose.click("Long Run")
        compose.waitForText("Distance:")
        compose.onNodeWithText("Long Run").assertExists()
    }
}

@RunWith(AndroidJUnit4::class)
class ProfileViewModelTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun deletesGoalsAndPlansButKeepsThemWhenTheCallFails() {
        api { AuthRepository(ApplicationProvider.getApplicationContext()).signIn("alice", "alice123") }
        val viewModel = ProfileViewModel()
        fun settle() = awaitMain { viewModel.viewModelScope.coroutineContext.job.children.none() }
        settle()
        val goals = viewModel.state.value.goals
        val plans = viewModel.state.value.trainingPlans
        assertEquals(listOf(2, 1), listOf(goals.size, plans.size))

        val token = TokenProvider.token
        TokenProvider.token = null
        viewModel.deleteGoal(goals[0].id)
        viewModel.deleteTrainingPlan(plans[0].id)
        settle()
        assertEquals(goals, viewModel.state.value.goals)
        assertEquals(plans, viewModel.state.value.trainingPlans)

        TokenProvider.token = token
        viewModel.deleteGoal(goals[0].id)
        viewModel.deleteTrainingPlan(plans[0].id)
        settle()
        assertEquals(listOf(goals[1]), viewModel.state.value.goals)
        assertEquals(listOf(goals[1].id), api { ApiClient.userApi.getGoals() }.map { it.id })
        assertEquals(emptyList<TrainingPlan>(), viewModel.state.value.trainingPlans)
        assertEquals(emptyList<TrainingPlan>(), api { ApiClient.userApi.getTrainingPlans() })
    }
}
